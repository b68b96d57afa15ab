/*
 * Static, process-wide holder for the loaded account detail of the main, CBG or market wallet.
 * AccountDetailLoader's callbacks fill one field before starting the matching detail screen, and
 * WalletController.onDestroy calls clear. Most getters and setters check the fields in the fixed
 * order main, CBG, market and act on the first one that qualifies, so if more than one is set the
 * main detail wins. isProtectionComplete and isFreePassProtectEnabled look only at the main
 * detail.
 */
package com.netease.epay.sdk.wallet;

import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;
import com.netease.epay.sdk.wallet.model.MarketAccountDetail;

public class AccountDetailHolder {
    public static AccountDetail accountDetail;
    public static CBGAccountDetail cbgAccountDetail;
    public static MarketAccountDetail marketAccountDetail;

    public static void clear() {
        accountDetail = null;
        cbgAccountDetail = null;
        marketAccountDetail = null;
    }

    /**
     * True only when the main detail has a protect phone and also either a pass protect card or a
     * general token; it is false whenever only a CBG or market detail is loaded.
     */
    public static boolean isProtectionComplete() {
        return accountDetail != null && accountDetail.hasProtectPhone && (accountDetail.hasPassProtectCard || accountDetail.hasGeneralToken);
    }

    public static boolean isFreePassProtectEnabled() {
        return accountDetail != null && accountDetail.isFreePassProtect;
    }

    public static boolean isShortPwdSet() {
        // 先检查主钱包账户，再检查渠道钱包账户
        if (accountDetail != null) {
            return accountDetail.hasShortPwd;
        }
        if (cbgAccountDetail != null) {
            return cbgAccountDetail.hasShortPwd;
        }
        if (marketAccountDetail != null) {
            return marketAccountDetail.hasShortPwd;
        }
        return false;
    }

    /**
     * A detail whose fingerprintPermissionDto is null is skipped rather than ending the search.
     * For example, with a main detail lacking the dto and a CBG detail whose dto is open, the
     * result is true.
     */
    public static boolean isFingerprintPayOpen() {
        if (accountDetail != null && accountDetail.fingerprintPermissionDto != null) {
            return accountDetail.fingerprintPermissionDto.isOpenFingerprintPay;
        }
        if (cbgAccountDetail != null && cbgAccountDetail.fingerprintPermissionDto != null) {
            return cbgAccountDetail.fingerprintPermissionDto.isOpenFingerprintPay;
        }
        if (marketAccountDetail != null && marketAccountDetail.fingerprintPermissionDto != null) {
            return marketAccountDetail.fingerprintPermissionDto.isOpenFingerprintPay;
        }
        return false;
    }

    public static boolean isFingerprintPaySettable() {
        if (accountDetail != null && accountDetail.fingerprintPermissionDto != null) {
            return accountDetail.fingerprintPermissionDto.isCanSetFingerprintPay;
        }
        if (cbgAccountDetail != null && cbgAccountDetail.fingerprintPermissionDto != null) {
            return cbgAccountDetail.fingerprintPermissionDto.isCanSetFingerprintPay;
        }
        if (marketAccountDetail != null && marketAccountDetail.fingerprintPermissionDto != null) {
            return marketAccountDetail.fingerprintPermissionDto.isCanSetFingerprintPay;
        }
        return false;
    }

    /**
     * The main detail answers with showProtectPhone, while CBG and market details answer with
     * hasProtectPhone.
     */
    public static boolean isProtectPhoneShown() {
        if (accountDetail != null) {
            return accountDetail.showProtectPhone;
        }
        if (cbgAccountDetail != null) {
            return cbgAccountDetail.hasProtectPhone;
        }
        if (marketAccountDetail != null) {
            return marketAccountDetail.hasProtectPhone;
        }
        return false;
    }

    /**
     * Null when no detail is loaded, and also when the chosen detail's own mask is null.
     */
    public static String getMaskProtectPhone() {
        if (accountDetail != null) {
            return accountDetail.maskProtectPhone;
        }
        if (cbgAccountDetail != null) {
            return cbgAccountDetail.maskProtectPhone;
        }
        if (marketAccountDetail != null) {
            return marketAccountDetail.maskProtectPhone;
        }
        return null;
    }

    /**
     * Writes only the first detail that has a fingerprintPermissionDto, which is the same one
     * isFingerprintPayOpen reads, so a following read returns the new value. Does nothing if no
     * detail has one.
     */
    public static void setFingerprintPayOpen(boolean isOpenFingerprintPay) {
        if (accountDetail != null && accountDetail.fingerprintPermissionDto != null) {
            accountDetail.fingerprintPermissionDto.isOpenFingerprintPay = isOpenFingerprintPay;
            return;
        }
        if (cbgAccountDetail != null && cbgAccountDetail.fingerprintPermissionDto != null) {
            cbgAccountDetail.fingerprintPermissionDto.isOpenFingerprintPay = isOpenFingerprintPay;
            return;
        }
        if (marketAccountDetail != null && marketAccountDetail.fingerprintPermissionDto != null) {
            marketAccountDetail.fingerprintPermissionDto.isOpenFingerprintPay = isOpenFingerprintPay;
        }
    }

    /**
     * Updates only the first non-null detail, the same one isShortPwdSet reads; does nothing when
     * no detail is loaded.
     */
    public static void setHasShortPwd(boolean hasShortPwd) {
        if (accountDetail != null) {
            accountDetail.hasShortPwd = hasShortPwd;
        } else if (cbgAccountDetail != null) {
            cbgAccountDetail.hasShortPwd = hasShortPwd;
        } else if (marketAccountDetail != null) {
            marketAccountDetail.hasShortPwd = hasShortPwd;
        }
    }

    /**
     * Unlike the other setters, this writes to every loaded detail, not just the first, so the
     * mask is the same whichever detail a later read picks.
     */
    public static void setMaskProtectPhone(String maskProtectPhone) {
        if (accountDetail != null) {
            accountDetail.maskProtectPhone = maskProtectPhone;
        }
        if (cbgAccountDetail != null) {
            cbgAccountDetail.maskProtectPhone = maskProtectPhone;
        }
        if (marketAccountDetail != null) {
            marketAccountDetail.maskProtectPhone = maskProtectPhone;
        }
    }
}
