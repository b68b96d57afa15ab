/*
 * Handles a short payment password entered during a deposit. If the selected card's bank sends the
 * SMS, the encoded password is first checked by validate_pwd.htm. On success the SMS step opens: a
 * fragment in NEPAY, a dialog otherwise. For other cards the encoded password goes into a quickpay
 * charge JSON that the page submits through submitPay. The card comes from the static
 * DepositWithdrawController.selectedCardIndex and the amount from BaseData.orderAmount, both read
 * at input time.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.dialog.SmsVerifyDialog;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.depositwithdraw.ui.NepayShortPwdFragment;
import com.netease.epay.sdk.depositwithdraw.ui.NepaySmsFragment;
import com.netease.epay.sdk.depositwithdraw.ui.ShortPwdPage;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordPresenter implements NepayShortPwdFragment.ShortPwdCallback {

    /**
     * The page that supplies the activity for requests and receives the finished payment JSON.
     */
    private ShortPwdPage shortPwdView;

    public PasswordPresenter(ShortPwdPage shortPwdView) {
        this.shortPwdView = shortPwdView;
    }

    /**
     * Result handler for the password check only; the direct-pay branch does not use it.
     */
    private NetCallback callback = new NetCallback<Object>() {
        @Override
        public void success(FragmentActivity activity, Object object) {
            if (CoreData.scenes == EpayScenes.NEPAY) {
                LogicUtil.showFragmentInActivity(NepaySmsFragment.newInstance(), activity);
            } else {
                // An SMS dialog is created only when none with that tag is open, so repeated
                // successes do not stack dialogs.
                if (activity.getSupportFragmentManager().findFragmentByTag(SmsVerifyDialog.class.getName()) == null)
                    new SmsVerifyDialog().showDialog(activity);
            }
        }

        @Override
        public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
            super.onUIChanged(activity, response);
            // After the base handling, the verifier for the current validateType is shown again.
            // In KAOLA an open dialog simply has its input cleared.
            DepositWithdrawBasePresenter.showValidateFragment(activity);
        }

        @Override
        public void onLaterDeal(FragmentActivity activity, NewBaseResponse newBaseResponse) {
            // Responses routed to onLaterDeal hand off to DWTransparentActivity with a null second
            // argument.
            DWTransparentActivity.start(activity, null);
        }
    };

    /**
     * Cards whose SMS is sent by the bank validate the password on the server first;
     * other cards submit the payment directly.
     */
    @Override
    public void onShortPwdInput(final String password) {
        if (Card.getSelectedCard(DepositWithdrawController.selectedCardIndex).isBankSend()) {
            // In both branches the password is encoded with DigestUtil against the top controller
            // bus; the raw text is never put into a request.
            HttpClient.startRequest("validate_pwd.htm", new IParamsCallback() {
                @Override
                public JSONObject getJsonObject() {
                    JSONObject json = new JsonBuilder().addBizType().build();
                    LogicUtil.jsonPut(json, "password", DigestUtil.encode(password, ControllerRouter.getTopBus()));
                    return json;
                }
            }, false, shortPwdView.getActivity(), callback);
        } else {
            submitQuickPay(DigestUtil.encode(password, ControllerRouter.getTopBus()));
        }
    }

    private void submitQuickPay(String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("payMethod", "quickpay");
            json.put("challengeType", "paypwd");
            json.put("payPwd", pwd);
            // The encode factor comes from the same top bus used to encode the password, so both
            // values come from one source.
            json.put("shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
            json.put("hasShortPwd", true);
            json.put("bizType", "charge");
            // Sends the amount stored by the amount screen, for example 12.50.
            json.put("chargeAmount", BaseData.orderAmount);
            json.put("cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.selectedCardIndex));
            shortPwdView.submitPay(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
