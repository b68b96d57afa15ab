/*
 * Shows the post-loan web page, loading the URL from the KEY_URL extra or from the saved state
 * into a WebViewFragment with the CreditPayState cookie. Each time the activity finishes, a
 * post-loan success is reported through PostLoanController.
 */
package com.netease.epay.sdk.creditpay.postloan;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.creditpay.BaseCreditPayActivity;
import com.netease.epay.sdk.creditpay.CreditPayState;

public class CreditPayPostLoanActivity extends BaseCreditPayActivity {

    private String url;

    @Override
    public Fragment getFirstFragment() {
        return WebViewFragment.newInstance(true, false, url, CreditPayState.cookieKey, CreditPayState.cookie);
    }

    @Override
    public void finish() {
        // Success is reported on every finish, however the page was closed.
        super.finish();
        PostLoanController.getInstance().onPostLoanSuccess();
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // On first launch the URL comes from the intent; after recreation it comes from the saved
        // bundle. It is assigned before the super call, so it is set if the base class builds the
        // first fragment there.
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
