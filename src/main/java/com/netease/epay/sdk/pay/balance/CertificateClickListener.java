/*
 * Opens url in the SDK's web view when tapped.
 */
package com.netease.epay.sdk.pay.balance;

import android.text.TextUtils;
import android.view.View;

import com.netease.epay.sdk.base.ui.WebViewActivity;

/** The balance needs the user's certificate first: opens the page that takes it. */
public class CertificateClickListener implements View.OnClickListener {
    private final String url;

    public CertificateClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // A null or empty url makes the tap do nothing rather than open a blank page.
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.launch(v.getContext(), url);
        }
    }
}
