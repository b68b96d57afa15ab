/*
 * Holds the CBG wallet account data that CBGAccountDetailActivity displays. It covers the masked
 * name and phone, card count, security flags and fingerprint settings. A nested balance record
 * keeps its amounts, note and state as strings.
 */
package com.netease.epay.sdk.wallet.model;

import com.netease.epay.sdk.base.model.FingerprintDto;

import java.io.Serializable;

public class CBGAccountDetail implements Serializable {

    public String maskRealName;
    public String maskProtectPhone;
    public CBGBalanceInfo balanceInfo;
    public String cardCount;
    public boolean hasProtectPhone;
    public boolean hasShortPwd;
    public boolean identified;
    public FingerprintDto fingerprintPermissionDto;

    public static class CBGBalanceInfo implements Serializable {
        public String walletAmount;
        public String withdrawAmount;
        public String inspectAmount;
        public String frozenAmount;
        public String walletNote;
        public String walletState;
    }
}
