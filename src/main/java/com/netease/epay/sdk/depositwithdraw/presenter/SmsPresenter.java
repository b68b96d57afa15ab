/*
 * Runs SMS verification for a deposit. sendSmsCode asks send_charge_authcode.htm for a code, using
 * the selected card and BaseData.orderAmount. Its success response supplies chargeId and
 * oriMerchSeq, which this presenter keeps. onSmsCodeInput puts those two values and the typed code
 * into a quickpay charge JSON for the page's submitPay. A send must therefore succeed first, or
 * both ids go out null. Failure code 016011 opens a two-button dialog that offers to add a bank
 * card; every other failure shows a tip to fetch the code first.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.ui.NepaySmsFragment;
import com.netease.epay.sdk.depositwithdraw.ui.SmsCodePage;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsPresenter implements NepaySmsFragment.SmsCallback {

    /**
     * The page that supplies the activity and strings, shows tips and submits the payment JSON.
     */
    private SmsCodePage smsView;

    public SmsPresenter(SmsCodePage smsView) {
        this.smsView = smsView;
    }

    /**
     * Both stay null until the first successful send. Each later success overwrites them, so
     * submission always uses the newest code's ids.
     */
    private String chargeId;
    private String oriMerchSeq;

    /**
     * 请求短信验证码
     */
    @Override
    public void sendSmsCode() {
        JSONObject jsonObject = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(jsonObject, "cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.selectedCardIndex));
        LogicUtil.jsonPut(jsonObject, "chargeAmount", BaseData.orderAmount);

        HttpClient.startRequest("send_charge_authcode.htm", jsonObject, false, smsView.getActivity(), smsCallback);
    }

    @Override
    public void resetSmsButton() {
        // Clears the typed code and marks the auth code effective again, so the user can request
        // and enter a new one.
        smsView.clearCode();
        smsView.setAuthCodeEffective(true);
    }

    private NetCallback<SmsCode> smsCallback = new NetCallback<SmsCode>() {
        @Override
        public void success(FragmentActivity activity, SmsCode smsCodeData) {
            handleSmsCode(activity, smsCodeData);
        }

        @Override
        public boolean parseFailureBySelf(final NewBaseResponse newBaseResponse) {
            // The boolean goes back to NetCallback: true for 016011 after showing the dialog,
            // false for every other code after showing the tip.
            if ("016011".equals(newBaseResponse.retcode)){
                // Tracks that the suggestion dialog was triggered, with the server code and
                // description.
                DATrackUtil.trackSuggestActionOccur("triggerSuggestAction",newBaseResponse.retcode,newBaseResponse.retdesc);
                TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

                    @Override
                    public String getMsg() {
                        return newBaseResponse.retdesc;
                    }

                    @Override
                    public String getRight() {
                        // The right button offers adding a bank card. The left button only records
                        // a "close" event.
                        return smsView.getString(R.string.epaysdk_add_bankcard);
                    }

                    @Override
                    public void leftClick() {
                        DATrackUtil.trackSuggestActionOccur("close",newBaseResponse.retcode,newBaseResponse.retdesc);
                    }

                    @Override
                    public void rightClick() {
                        DATrackUtil.trackSuggestActionOccur("addCard",newBaseResponse.retcode,newBaseResponse.retdesc);
                        // Routes to the "card" controller with getCardJson(false, 3, null).
                        // Whatever the card flow returns, the "dw" controller then gets a
                        // BaseEvent built from the original failure code and description, not from
                        // the card result.
                        ControllerRouter.route("card", smsView.getActivity(), ControllerJsonBuilder.getCardJson(false, 3, null), new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                                if (controller != null) {
                                    controller.deal(new BaseEvent(newBaseResponse.retcode, newBaseResponse.retdesc));
                                }
                            }
                        });
                    }
                }).show(smsView.getActivity().getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());

                return true;
            } else {
                // Any failure other than 016011 shows this tip on the SMS page.
                smsView.showSmsTip(false, "请先获取验证码");
                return false;
            }
        }
    };


    private void handleSmsCode(FragmentActivity activity, SmsCode smsCodeData) {
        chargeId = smsCodeData.chargeId;
        oriMerchSeq = smsCodeData.oriMerchSeq;
        // The tip shows the selected card's mobile number that the code was sent to.
        smsView.showSmsTip(true, "已发送至:" + Card.getSelectedCardMobile(DepositWithdrawController.selectedCardIndex));
    }

    @Override
    public void onSmsCodeInput(String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("challengeType", "sms");
            json.put("payMethod", "quickpay");
            json.put("chargeId", chargeId);
            json.put("oriMerchSeq", oriMerchSeq);
            json.put("authcode", text);
            // Unlike the password path, which always sends true, this flag comes from the shared
            // BaseData.hasShortPwd.
            json.put("hasShortPwd", BaseData.hasShortPwd);

            json.put("bizType", "charge");
            // Sends the same BaseData.orderAmount that was used to request the code.
            json.put("chargeAmount", BaseData.orderAmount);

            smsView.submitPay(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
