/*
 * Shows the credit-pay web page. The URL comes from the KEY_URL intent extra on first launch and
 * from the saved state after the activity is recreated. The first fragment is a WebViewFragment
 * built from that URL and the cookie stored in CreditPayState. Closing the activity is routed
 * through PayController2 while a payment is pending.
 */
package com.netease.epay.sdk.creditpay.pay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.creditpay.BaseCreditPayActivity;
import com.netease.epay.sdk.creditpay.CreditPayState;

public class CreditPayPayActivity extends BaseCreditPayActivity {

    private String url;

    @Override
    public Fragment getFirstFragment() {
        // url is assigned in onCreateSdkActivity before the super call, so it is already set if
        // the base class builds the first fragment there.
        return WebViewFragment.newInstance(true, false, url, CreditPayState.cookieKey, CreditPayState.cookie);
    }

    @Override
    public void finish() {
        // While a payment is pending, closing is handed to onPayClosed, which clears the pending
        // flag and reports success or failure. Otherwise the activity finishes normally.
        if (PayController2.getInstance().isPending) {
            PayController2.getInstance().onPayClosed(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {

        // A null bundle means a fresh launch, so the URL is read from the intent. After recreation
        // it comes from the value stored in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            url = intent.getStringExtra("KEY_URL");
        } else {
            url = savedInstanceState.getString("KEY_URL");
        }
        super.onCreateSdkActivity(savedInstanceState);

        initView();
    }

    private void initView() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_URL", url);
    }
}
