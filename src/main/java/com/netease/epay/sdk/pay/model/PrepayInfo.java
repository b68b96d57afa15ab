/*
 * The parsed prepay part of the amount answer. selected is static, so the user's choice is shared
 * by every instance and survives a reload of the answer until PayController.deal clears it.
 */
package com.netease.epay.sdk.pay.model;

import java.util.List;

/** The user's prepaid cards that may pay part of the order (the get_pay_amount answer's precardInfo). */
public class PrepayInfo {
    /** Whether the user has chosen to pay that part with them; kept while the payment runs. */
    public static boolean selected;
    /**
     * Carried from the answer as it is.
     */
    public boolean isUseable;
    /** What they take off the order's amount. */
    public String deductionAmount;
    public List<Precard> precardList;

    /** One prepaid card: its name and balance. */
    public static class Precard {
        public String cardName;
        public String balance;
    }
}
