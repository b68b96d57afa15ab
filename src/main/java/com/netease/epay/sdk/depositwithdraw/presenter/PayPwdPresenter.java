/*
 * Turns a full payment-password entry into a withdrawal challenge request and passes it to the
 * page's submit. The card id, full card number and amount come from the shared selectedCardIndex
 * and BaseData.orderAmount, so WithdrawAmountPresenter must have set both first.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.ui.NepayPwdFragment;
import com.netease.epay.sdk.depositwithdraw.ui.PayPwdPage;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPwdPresenter implements NepayPwdFragment.Callback2 {
    private PayPwdPage view;

    public PayPwdPresenter(PayPwdPage view) {
        this.view = view;
    }

    @Override
    public void onPayPwdInput(String payPwd) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.selectedCardIndex));
            obj.put("withDrawAmount", BaseData.orderAmount);
            obj.put("challengeType", "paypwd");
            obj.put("payPwd", payPwd);
            // Fixed to false, and the password goes in as typed; ShortPwdPresenter instead encodes
            // it and sends true.
            obj.put("hasShortPwd", false);
            obj.put("bizType", "withdraw");
            Card card = Card.getSelectedCard(DepositWithdrawController.selectedCardIndex);
            if (card != null) {
                obj.put("completeCardNo", card.cardNumber);
            }

            // With no view the request is dropped silently; a JSONException is only logged.
            if (view != null) {
                view.submit(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
