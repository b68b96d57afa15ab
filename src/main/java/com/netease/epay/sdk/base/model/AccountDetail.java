/*
 * Holds the fields of the wallet home response as public values. The nested BalanceInfo carries
 * the balance amount, its message and its usability flag.
 */
package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

/** The wallet's home data (main.htm). */
public class AccountDetail {
    public boolean hasProtectPhone;
    public boolean hasPassProtectCard;
    public boolean hasGeneralToken;
    public boolean isFreePassProtect;
    public boolean hasShortPwd;
    public boolean showProtectPhone;
    public String maskProtectPhone;
    public FingerprintDto fingerprintPermissionDto;
    public BalanceInfo balanceInfo;
    /**
     * The counts arrive as strings, not numbers.
     */
    public String cardCount;
    public String hongbaoCount;
    public boolean isAllowCharge;
    public String couponMainUrl;
    public ArrayList<Card> cardInfos;

    public static class BalanceInfo {
        public String amount;
        public String msg;
        /** "USEABLE" when the balance may be used. */
        public String useable;
    }
}
