/*
 * Pairs each business with a numeric code and a request name. getEpayNetReqVal(false) supplies the
 * bizType field that JsonBuilder puts into every request.
 */
package com.netease.epay.sdk.model;

/** The SDK's businesses, with the number results carry and the name requests carry. */
public enum BizType {
    BIZ_Epay(1, "pay"),
    BIZ_DEPOSIT(2, "deposit"),
    BIZ_WITHDRAW(3, "withdraw"),
    BIZ_WALLET(4, "wallet"),
    BIZ_SET_PWD(5, "setPwd"),
    BIZ_MODIFY_PWD(6, "modifyPwd"),
    BIZ_FORGET_PWD(7, "forgetPwd"),
    BIZ_VERIFY_SMS(8, "verifySms"),
    BIZ_VERIFY_SHORT_PWD(9, "verifyShortPwd"),
    BIZ_VERIFY_LONG_PWD(10, "verifyLongPwd"),
    BIZ_VERIFY_FINGER(11, "verifyFinger"),
    BIZ_VERIFY_FACE(12, "verifyFace"),
    BIZ_IDENTIFY(13, "identify"),
    BIZ_CLOSE_GENERAL(14, "closeGeneral"),
    BIZ_ADD_CARD(15, "addCard"),
    BIZ_OPEN_H5(16, "openH5"),
    /**
     * The code 802 breaks the run from 1 to 16, so a code cannot be derived from the constant's
     * position.
     */
    BIZ_CASHIER_ADD_CARD(802, "cashierAddCard");

    private final int type;
    private final String netReqVal;

    BizType(int type, String netReqVal) {
        this.type = type;
        this.netReqVal = netReqVal;
    }

    public int type() {
        return type;
    }

    /** The name sent to the server; upper case when asked. */
    public String getEpayNetReqVal(boolean upperCase) {
        // Example: BIZ_SET_PWD gives setPwd, or SETPWD when upperCase is true.
        return upperCase ? netReqVal.toUpperCase() : netReqVal;
    }
}
