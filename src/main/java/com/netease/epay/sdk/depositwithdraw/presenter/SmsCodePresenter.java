/*
 * Drives the SMS challenge of a withdrawal. sendSmsCode posts the biz type, selected card id and
 * amount to send_withdraw_auth_code.htm and reports the outcome to the page through smsCallback.
 * onSmsCodeInput then packs the entered code, with the same card and amount, into a challenge
 * request for the page's submit. resetSmsButton only clears the page's sent state.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.ui.NepaySmsFragment;
import com.netease.epay.sdk.depositwithdraw.ui.SmsCodePage;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodePresenter implements NepaySmsFragment.SmsCallback {
    private SmsCodePage view;

    public SmsCodePresenter(SmsCodePage view) {
        this.view = view;
    }

    @Override
    public void sendSmsCode() {

        JSONObject sendSmsCodeReq = new JsonBuilder()
                .addBizType()
                .build();
        // Without a selected card the request still goes out, just without cardId.
        Card card = Card.getSelectedCard(DepositWithdrawController.selectedCardIndex);
        if (card != null) {
            LogicUtil.jsonPut(sendSmsCodeReq, "cardId", card.getBankQuickPayId());
        }
        LogicUtil.jsonPut(sendSmsCodeReq, "withDrawAmount", BaseData.orderAmount);

        HttpClient.startRequest("send_withdraw_auth_code.htm", sendSmsCodeReq, false, view.getActivity(), smsCallback);
    }

    /**
     * Created once per presenter and reused for every send; it reads the view field when a
     * response arrives.
     */
    private NetCallback<SmsCode> smsCallback = new NetCallback<SmsCode>() {
        protected void handleSmsSuccess(FragmentActivity activity, SmsCode result) {
            // The success text names BaseData.accountMobile, not a number taken from the response.
            view.showSmsSendResult(true, "已发送至:" + BaseData.accountMobile);
        }

        @Override
        public void success(FragmentActivity activity, SmsCode result) {
            handleSmsSuccess(activity, result);
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // Every failure handled here gets one fixed message on the page, whatever the server's
            // code.
            view.showSmsSendResult(false, "请先获取验证码");
            return false;
        }
    };

    @Override
    public void resetSmsButton() {
        view.setSmsSent(false);
    }

    @Override
    public void onSmsCodeInput(String smsCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.selectedCardIndex));
            obj.put("withDrawAmount", BaseData.orderAmount);
            obj.put("challengeType", "sms");
            obj.put("authcode", smsCode);
            // Unlike the password presenters, hasShortPwd here mirrors the user's actual
            // BaseData.hasShortPwd state.
            obj.put("hasShortPwd", BaseData.hasShortPwd);
            obj.put("bizType", "withdraw");
            Card card = Card.getSelectedCard(DepositWithdrawController.selectedCardIndex);
            if (card != null) {
                obj.put("completeCardNo", card.cardNumber);
            }
            view.submit(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
