/*
 * Shows a WebViewFragment for the address in the launching intent, with CreditPayState's cookie
 * key and cookie.
 */
package com.netease.epay.sdk.creditpay.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.creditpay.BaseCreditPayActivity;
import com.netease.epay.sdk.creditpay.CreditPayState;

/** A further page a credit pay page opens (extra KEY_URL), with the session's login cookie. */
public class NewWebActivity extends BaseCreditPayActivity {
    private String url;

    @Override
    public Fragment getFirstFragment() {
        return WebViewFragment.newInstance(true, false, url, CreditPayState.cookieKey, CreditPayState.cookie);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // url is read before the super call so it is already set if the base class asks for the
        // first fragment during creation.
        url = getIntent().getStringExtra("KEY_URL");
        super.onCreateSdkActivity(savedInstanceState);
    }
}
