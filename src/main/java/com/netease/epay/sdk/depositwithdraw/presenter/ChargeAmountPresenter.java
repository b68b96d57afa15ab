/*
 * Drives the deposit amount screen. Quota texts come from the launching intent, and the typed
 * amount is checked against the selected card's single and daily limits and then the remaining
 * quota. A valid amount goes into the shared BaseData.orderAmount, and the verification step is
 * opened through the base class. The selected card is the static
 * DepositWithdrawController.selectedCardIndex: onCardSelected writes it, and onNextClick and
 * onRefresh read it. onRefresh treats a negative index as no card.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.wallet.R;

import java.math.BigDecimal;

public class ChargeAmountPresenter extends DepositWithdrawBasePresenter {

    /**
     * Quota texts from the intent: totalQuotaDesc fills the tips dialog, restQuota is a decimal
     * string used as an upper bound, and restQuotaDesc replaces the header hint.
     */
    private String totalQuotaDesc;
    private String restQuota;
    private String restQuotaDesc;

    public ChargeAmountPresenter(DepositWithdrawActivity activity) {
        super(activity);

        // A missing intent or missing extras leaves all three fields null. That turns off the
        // remaining-quota check and brings back the default header hint.
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        totalQuotaDesc = extras.getString("totalQuotaDesc");
        restQuota = extras.getString("restQuota");
        restQuotaDesc = extras.getString("restQuotaDesc");
    }

    @Override
    public void onNextClick(String amountStr) {
        try {
            // Empty or non-numeric text throws NumberFormatException, which the catch below turns
            // into an invalid-amount toast.
            BigDecimal amount = new BigDecimal(amountStr);

            // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero. These and any
            // negative amount are rejected.
            if (amount.compareTo(new BigDecimal("0.00")) <= 0) {
                activity.showOnlyMessage("充值金额须大于零，请重新输入充值金额");
                return;
            }

            // Checks run in a fixed order: single limit, then daily limit, then remaining quota.
            // Only the first failure is reported. With a single limit of 5000, a daily limit of
            // 20000 and an amount of 6000, the single-limit message is shown.
            if (amount.compareTo(Card.getSelectedCardLimitDeal(DepositWithdrawController.selectedCardIndex)) > 0) {
                activity.showOnlyMessage("已超该卡单笔充值限额（" + Card.getSelectedCardLimitDeal(DepositWithdrawController.selectedCardIndex) + "元），请尝试使用其他银行卡支付或重新输入充值金额");
                return;
            }
            if (amount.compareTo(Card.getSelectedCardLimitDay(DepositWithdrawController.selectedCardIndex)) > 0) {
                activity.showOnlyMessage("已超该卡单日充值限额（" + Card.getSelectedCardLimitDay(DepositWithdrawController.selectedCardIndex) + "元），请尝试使用其他银行卡支付或重新输入充值金额");
                return;
            }
            // Skipped when restQuota is absent or empty. A non-numeric restQuota throws inside
            // this try and shows the same invalid-amount toast as bad input.
            if (!TextUtils.isEmpty(restQuota) && amount.compareTo(new BigDecimal(restQuota)) > 0) {
                String toastTips = activity.getString(R.string.epaysdk_deposit_amount_limit_note);
                // The KAOLA scene gets its own wording of the quota message.
                if (CoreData.inKaola()) {
                    toastTips = activity.getString(R.string.epaysdk_deposit_amount_limit_note_kl);
                }
                activity.showOnlyMessage(toastTips);
                return;
            }

            activity.trackEvent("nextButtonClicked");

            // Adding to 0.00 gives the stored amount at least two decimals: "12.5" becomes 12.50,
            // while "12.345" keeps three.
            BaseData.orderAmount = new BigDecimal("0.00").add(amount);
            // The amount must be stored before this call, because the SMS and password presenters
            // read BaseData.orderAmount when they build their requests.
            showValidateFragment(activity);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil.show(activity, "请输入正确的金额");

        }
    }

    @Override
    public void onRefresh() {
        // The flag tells updateHeader whether it received the server quota text or the default
        // prompt.
        boolean hasRestQuotaDesc = !TextUtils.isEmpty(restQuotaDesc);
        activity.updateHeader("充值", DWData.note, hasRestQuotaDesc ? restQuotaDesc : "请输入充值金额(元)", hasRestQuotaDesc);

        int selectedCardIndex = DepositWithdrawController.selectedCardIndex;
        // A negative index means no card is selected, so every bank field is blanked.
        if (selectedCardIndex < 0) {
            activity.updateBankInfo("", "", "", "");
        } else {
            activity.updateBankInfo(Card.getSelectedCardType(selectedCardIndex), Card.getSelectedCardBankName(DepositWithdrawController.selectedCardIndex),
                    Card.getSelectedCardTail(DepositWithdrawController.selectedCardIndex), Card.getSelectedCardLimitDesp(DepositWithdrawController.selectedCardIndex));
        }
    }

    @Override
    public void onTipsClick() {
        LogicUtil.showFragmentInActivity(new TitleMessageFragment.Builder().setTitle("充值额度说明").setMsg(totalQuotaDesc).build(), activity);
    }

    @Override
    public void onCardSelected(int position) {
        // Positions past the last card are the add-card entry. With 3 cards, position 3 opens the
        // add-card flow and closes the sheet.
        if (position >= Card.cardsLength()) {
            activity.openAddCard();
            activity.dismissCardSheet();
        } else {
            // Tapping an unusable card does nothing: the selection stays and the sheet remains
            // open.
            if (Card.isSelectedCardUsable(position)) {
                DepositWithdrawController.selectedCardIndex = position;
                activity.updateBankInfo(Card.getSelectedCardType(position), Card.getSelectedCardBankName(position),
                        Card.getSelectedCardTail(position), Card.getSelectedCardLimitDesp(position));
                activity.dismissCardSheet();
            }
        }
    }
}
