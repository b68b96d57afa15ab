/*
 * Lets the balance appear in the pay method list like a card. isBalanceUsable checks the shared
 * copy that the amount answer stored in PayConstants2.
 */
package com.netease.epay.sdk.pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.R;

/** The wallet balance as a way to pay. */
public class BalanceInfo implements IPayChooser {
    public String amount;
    public String msg;
    /** "USEABLE", or what the user must do first (NEED_INSTALL_CERTIFICATE, NEED_UPGRADE, NEED_CERTIFICATE). */
    public String useable;
    public String certificateUrl;
    public boolean display;

    public static boolean isBalanceUsable() {
        return PayConstants2.balanceInfo != null && PayConstants2.balanceInfo.isUsable();
    }

    @Override
    public String getTitle() {
        // Without an amount the title is just the balance label; with amount "12.50" the same
        // label is followed by ¥12.50 in full-width parentheses.
        return amount == null ? "余额" : "余额（¥" + amount + "）";
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_bankdefault;
    }

    @Override
    public boolean isUsable() {
        // Only the exact value USEABLE counts; any other status, and null, make the balance
        // unusable.
        return "USEABLE".equals(useable);
    }
}
