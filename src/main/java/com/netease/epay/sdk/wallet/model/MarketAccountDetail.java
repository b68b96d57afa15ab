/*
 * Plain public fields filled from the server's answer; Serializable, so the whole object can be
 * put into an Intent or Bundle.
 */
package com.netease.epay.sdk.wallet.model;

import com.netease.epay.sdk.base.model.FingerprintDto;

import java.io.Serializable;

/** The market wallet's data (get_market_balance.htm). */
public class MarketAccountDetail implements Serializable {
    public boolean hasShortPwd;
    public boolean hasProtectPhone;
    public String maskProtectPhone;
    public FingerprintDto fingerprintPermissionDto;
}
