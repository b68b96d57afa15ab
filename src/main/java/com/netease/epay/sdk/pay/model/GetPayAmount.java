/*
 * The parsed answer of the amount request. initAmountData copies it into PayConstants2,
 * BaseData.cardInfos and the bus, so the cashier screens read those copies rather than this
 * object.
 */
package com.netease.epay.sdk.pay.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.pay.PayConstants2;

import java.util.ArrayList;

/**
 * The order's amount, the user's cards and e-banks for it (get_pay_amount.htm), the balance and
 * the raised limit when they may pay it, and the accounts: the one paying, the payment's main
 * account and whether it may be paid from another (switchAccountPermit).
 */
public class GetPayAmount extends HomeData {
    public String orderAmount;
    public PrepayInfo precardInfo;
    public ArrayList<Card> cardInfos;
    public BalanceInfo balanceInfo;
    public PromoteLimitDto promoteLimit;
    public SwitchAccountPermit switchAccountPermit;
    public String mainAccountId;
    public String accountId;
    public String displayAccountId;

    /** Makes this answer the running payment's data. */
    public void initAmountData() {
        // Every field is overwritten, with null too, so an answer without balance or prepay clears
        // whatever an earlier answer set.
        PayConstants2.orderAmount = orderAmount;
        PayConstants2.prepayInfo = precardInfo;
        BaseData.cardInfos = cardInfos;
        PayConstants2.ebankInfo = ebankInfo;
        PayConstants2.balanceInfo = balanceInfo;
        PayConstants2.promoteLimit = promoteLimit;
        PayConstants2.switchAccountPermit = switchAccountPermit;
        PayConstants2.mainAccountId = mainAccountId;
        // The accounts go on the shared bus, so later readers of the bus see this answer's
        // accounts.
        BaseData.getBus().accountId = accountId;
        BaseData.getBus().displayAccountId = displayAccountId;
    }
}
