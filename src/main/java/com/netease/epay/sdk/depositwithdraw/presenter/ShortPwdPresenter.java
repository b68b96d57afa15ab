/*
 * Turns a short-password entry into a quick-pay withdrawal challenge and submits it through the
 * page. The password is encoded with DigestUtil before it goes into the request. The amount, card
 * id and card number come from BaseData.orderAmount and the shared selectedCardIndex, which
 * earlier screens must have set.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.ui.NepayShortPwdFragment;
import com.netease.epay.sdk.depositwithdraw.ui.ShortPwdPage;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortPwdPresenter implements NepayShortPwdFragment.ShortPwdCallback {
    private ShortPwdPage view;

    public ShortPwdPresenter(ShortPwdPage view) {
        this.view = view;
    }

    @Override
    public void onShortPwdInput(String shortPwd) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("payMethod", "quickpay");
            obj.put("challengeType", "paypwd");
            // The encoded password and shortPwdEncodeFactor are both derived from the same
            // ControllerRouter.getTopBus() result.
            obj.put("payPwd", DigestUtil.encode(shortPwd, ControllerRouter.getTopBus()));
            obj.put("shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
            obj.put("hasShortPwd", true);
            obj.put("bizType", "withdraw");
            obj.put("withDrawAmount", BaseData.orderAmount);
            obj.put("cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.selectedCardIndex));
            Card card = Card.getSelectedCard(DepositWithdrawController.selectedCardIndex);
            if (card != null) {
                obj.put("completeCardNo", card.cardNumber);
            }
            // A JSONException from any put above skips this submit and is only logged.
            view.submit(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
