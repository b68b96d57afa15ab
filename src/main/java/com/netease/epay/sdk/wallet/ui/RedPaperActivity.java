/*
 * Supplies WebViewActivity with its page address, read from the starting Intent's
 * "key_redpaper_url" extra; the address is null when that extra is absent.
 */
package com.netease.epay.sdk.wallet.ui;

import com.netease.epay.sdk.base.ui.WebViewActivity;

/** The user's coupons: the page at the wallet's coupon URL. */
public class RedPaperActivity extends WebViewActivity {
    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("key_redpaper_url");
    }
}
