/*
 * Static fields shared by the cashier screens. GetPayAmount.initAmountData fills most of them from
 * each amount answer, and PayController.deal clears selectedChooser. They therefore hold one
 * payment at a time, and each new answer overwrites the previous one.
 */
package com.netease.epay.sdk.pay;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.pay.model.BalanceInfo;
import com.netease.epay.sdk.pay.model.HomeData;
import com.netease.epay.sdk.pay.model.PrepayInfo;
import com.netease.epay.sdk.pay.model.SwitchAccountPermit;

import java.util.List;

/** The running payment: the order's amount and the way of paying chosen for it. */
public class PayConstants2 {
    /**
     * Null outside a payment; the pay home reads its title, description and usability to draw
     * itself and to enable the pay button.
     */
    public static IPayChooser selectedChooser;
    /**
     * Kept as the server's string; screens turn it into a number with
     * LogicUtil.getBigDecimalFromString before showing it or subtracting from it.
     */
    public static String orderAmount;
    /** The main order of the payment (a sub-order goes on the bus). */
    public static String orderId;
    public static String mainAccountId;
    /** The other ways to pay the order, as the pay home loaded them. */
    public static HomeData.EbankInfo ebankInfo;
    public static BalanceInfo balanceInfo;
    public static HomeData.PromoteLimitDto promoteLimit;
    public static HomeData.NewBindCardInfo newBindCardInfo;
    /** The prepaid cards that may pay part of the order, or null. */
    public static PrepayInfo prepayInfo;
    public static SwitchAccountPermit switchAccountPermit;
    /** When the pay password's digits were typed and deleted (ms), for the risk check. */
    public static List<String> enterPwdTimes;
    public static List<String> deletePwdTimes;
}
