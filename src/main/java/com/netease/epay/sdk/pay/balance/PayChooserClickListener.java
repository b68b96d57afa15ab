/*
 * Picks the click behaviour for a payment option once, at construction, from its type and useable
 * status, and forwards each click to it. Options with no matching status get no handler, so their
 * clicks do nothing here.
 */
package com.netease.epay.sdk.pay.balance;

import android.text.TextUtils;
import android.view.View;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.pay.model.BalanceInfo;

public class PayChooserClickListener implements View.OnClickListener {
    protected IPayChooser chooser;
    private View.OnClickListener clickListener;

    public PayChooserClickListener(IPayChooser chooser) {
        this.chooser = chooser;
        clickListener = createClickListener(chooser);
    }

    /**
     * Cards marked as not supported by the pay gateway get a card-unsupported listener. Balance
     * entries map NEED_INSTALL_CERTIFICATE, NEED_UPGRADE and NEED_CERTIFICATE to their own
     * listeners. TextUtils.equals accepts a null useable value, which simply matches nothing.
     */
    private View.OnClickListener createClickListener(IPayChooser chooser) {
        if (chooser instanceof Card) {
            Card card = (Card) chooser;
            if (TextUtils.equals(card.useable, "QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE")) {
                return new CardUnsupportedClickListener(card);
            }
        } else if (chooser instanceof BalanceInfo) {
            BalanceInfo info = (BalanceInfo) chooser;
            if (TextUtils.equals("NEED_INSTALL_CERTIFICATE", info.useable)) {
                return new BalanceInstallClickListener(info);
            } else if (TextUtils.equals("NEED_UPGRADE", info.useable)) {
                return new BalanceUpgradeClickListener(info);
            } else if (TextUtils.equals("NEED_CERTIFICATE", info.useable)) {
                return new CertificateClickListener(info.certificateUrl);
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
