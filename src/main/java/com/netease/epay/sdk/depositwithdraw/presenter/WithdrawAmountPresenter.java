/*
 * Backs the withdrawal amount screen. onRefresh fills the header tips and bank row from DWData
 * limits and the card chosen by selectedCardIndex, and onCardSelected changes that shared index or
 * opens add-card. onNextClick checks the typed amount locally, stores it in BaseData.orderAmount
 * and calls withdraw_check_limit.htm; a successful reply opens validation or the fill-card form.
 * The static selectedCardIndex and orderAmount set here are what the password and SMS presenters
 * later read.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAmountPresenter extends DepositWithdrawBasePresenter {

    public WithdrawAmountPresenter(DepositWithdrawActivity activity) {
        super(activity);
    }

    @Override
    public void onNextClick(String orderAmountStr) {
        try {
            // A null or unparsable string throws NumberFormatException, caught below as a toast; a
            // null upper DWData bound would instead throw NullPointerException out of this method.
            BigDecimal orderAmountBD = new BigDecimal(orderAmountStr);
            // The minimum is exclusive: with minAmount 1.00, an input of 1.00 is rejected and 1.01
            // passes. A missing minimum skips this check.
            if (DWData.minAmount != null && orderAmountBD.compareTo(DWData.minAmount) <= 0) {
                activity.showOnlyMessage("最小提现金额须大于" + DWData.minAmount + "元，请重新输入提现金额");
                return;
            }
            // An amount equal to the withdrawable or per-deal limit is allowed: with
            // canWithdrawAmount 100.00, an input of 100.00 passes and 100.01 is rejected.
            if (orderAmountBD.compareTo(DWData.canWithdrawAmount) > 0) {
                activity.showOnlyMessage("可提现金额为" + DWData.canWithdrawAmount + "元，请重新输入提现金额");
                return;
            }
            if (orderAmountBD.compareTo(DWData.limitPerDeal) > 0) {
                activity.showOnlyMessage("已超单笔提现限额（" + DWData.limitPerDeal + "元），请重新输入提现金额");
                return;
            }
            activity.trackEvent("nextButtonClicked");
            // Adding to 0.00 gives at least two decimals: "5" becomes 5.00, while "1.234" keeps
            // 1.234. The amount is stored before the server check below, so it stays set even if
            // that check fails.
            BaseData.orderAmount = new BigDecimal("0.00");
            BaseData.orderAmount = BaseData.orderAmount.add(orderAmountBD);
            // The limit check sends the raw string, not the normalized BigDecimal.
            checkWithdrawLimit(orderAmountStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil.show(activity, "请输入正确的金额");
        }
    }

    @Override
    public void onTipsClick() {

    }

    @Override
    public void onRefresh() {
        String inputTip;
        // A zero minimum is treated like a missing one and shows the plain prompt.
        if (DWData.minAmount == null || DWData.minAmount.compareTo(BigDecimal.ZERO) == 0) {
            inputTip = "请输入提现金额";
        } else {
            inputTip = "提现金额须大于" + DWData.minAmount + "元";
        }
        String bottomTip = "单笔提现限额" + DWData.limitPerDeal + "元；可提现金额" + DWData.canWithdrawAmount + "元";

        DepositWithdrawController depositWithdrawController = (DepositWithdrawController) ControllerRouter.getController("dw");
        WalletController walletController = (WalletController) ControllerRouter.getController("wallet");
        // The "dw" balance-info check wins over the wallet channel 3 check; with neither, the
        // default bottom tip stays. Both resource texts also take the fee as a third value.
        if (depositWithdrawController != null && depositWithdrawController.getBalanceInfo() != null) {
            bottomTip = activity.getString(R.string.epaysdk_cbg_withdraw_bottom_tip, DWData.canWithdrawAmount, DWData.limitPerDeal, DWData.withdrawHandFee);
        } else if (walletController != null && walletController.channel == 3) {
            bottomTip = activity.getString(R.string.epaysdk_market_withdraw_bottom_tip, DWData.canWithdrawAmount, DWData.limitPerDeal, DWData.withdrawHandFee);
        }
        activity.updateHeader("提现", bottomTip, inputTip, false);

        int selectedCardIndex = DepositWithdrawController.selectedCardIndex;
        // A negative index means no card is chosen, so the bank row is blanked.
        if (selectedCardIndex < 0) {
            activity.updateBankInfo("", "", "", "");
        } else {
            activity.updateBankInfo(Card.getSelectedCardType(selectedCardIndex), Card.getSelectedCardBankName(selectedCardIndex), Card.getSelectedCardTail(selectedCardIndex), Card.getSelectedCardFinishDesp(selectedCardIndex));
        }
    }

    @Override
    public void onCardSelected(int index) {
        // Any index at or past Card.cardsLength() opens the add-card screen instead of selecting a
        // card.
        if (index >= Card.cardsLength()) {
            activity.openAddCard();
            activity.dismissCardSheet();
        } else {
            // An unusable card leaves the index and the sheet unchanged.
            if (Card.isSelectedCardUsable(index)) {
                DepositWithdrawController.selectedCardIndex = index;
                activity.updateBankInfo(Card.getSelectedCardType(index), Card.getSelectedCardBankName(index), Card.getSelectedCardTail(index), Card.getSelectedCardFinishDesp(index));
                activity.dismissCardSheet();
            }
        }
    }

    private void checkWithdrawLimit(String amountStr) {

        // The card is fixed when the request is built; an invalid index sends an empty cardId.
        final Card card = Card.checkIndexInvalid(DepositWithdrawController.selectedCardIndex) ? null : BaseData.cardInfos.get(DepositWithdrawController.selectedCardIndex);
        JSONObject jsonObject = new JsonBuilder().build();
        try {
            jsonObject.put("withdrawAmount", amountStr);
            jsonObject.put("cardId", card == null ? "" : card.getBankQuickPayId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.startRequest("withdraw_check_limit.htm", jsonObject, false, activity,
                new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        // With no cards, success does nothing. Completeness is checked for the
                        // index current when the reply arrives, while showFillCard gets the card
                        // captured at request time.
                        if (Card.hasCards()) {
                            // complete card info goes straight to validation, otherwise the card must be filled in first
                            if (Card.isSelectedCardInfoCompleted(DepositWithdrawController.selectedCardIndex)) {
                                showValidateFragment(WithdrawAmountPresenter.this.activity);
                            } else {
                                WithdrawAmountPresenter.this.activity.showFillCard(card);
                            }
                        }
                    }
                });
    }
}
