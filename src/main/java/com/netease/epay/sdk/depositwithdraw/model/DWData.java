/*
 * Static fields hold the loaded limits for the whole process, shared by every screen of the flow;
 * initData sets them all back to null.
 */
package com.netease.epay.sdk.depositwithdraw.model;

import java.math.BigDecimal;

/** What the server allows for the running deposit or withdraw (DWTransparentActivity loads it). */
public class DWData {
    /** The verification the submit needs: "sms", "shortPwd" or "pwd". */
    public static String validateType;
    public static BigDecimal canWithdrawAmount;
    public static BigDecimal limitPerDeal;
    public static BigDecimal minAmount;
    public static String withdrawHandFee;
    /** The deposit screen's note under the amount. */
    public static String note;

    /**
     * Call before a new flow so values from an earlier one are not read.
     */
    public static void initData() {
        validateType = null;
        canWithdrawAmount = null;
        limitPerDeal = null;
        minAmount = null;
        withdrawHandFee = null;
        note = null;
    }
}
