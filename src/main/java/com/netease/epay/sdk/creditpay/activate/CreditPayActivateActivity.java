/*
 * Hosts the credit-pay activation web page. The URL comes from the launching intent or, after
 * recreation, from saved state. It is passed with the shared credit-pay cookie to a
 * WebViewFragment that serves as the first fragment, and closing the screen depends on
 * QuHuaManager's loading flag.
 */
package com.netease.epay.sdk.creditpay.activate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.creditpay.BaseCreditPayActivity;
import com.netease.epay.sdk.creditpay.CreditPayState;

// 激活页
public class CreditPayActivateActivity extends BaseCreditPayActivity {

    private String url;

    @Override
    public Fragment getFirstFragment() {
        return WebViewFragment.newInstance(true, false, url, CreditPayState.cookieKey, CreditPayState.cookie);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Only a fresh launch reads the intent; on recreation the URL written in
        // onSaveInstanceState is used, so both places must use the same key.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("KEY_URL");
        } else {
            url = savedInstanceState.getString("KEY_URL");
        }

        super.onCreateSdkActivity(savedInstanceState);
        initViews();
    }

    private void initViews() {
    }

    @Override
    public void finish() {
        //判断ui资源加载中
        if (QuHuaManager.getInstance().loading) {
            QuHuaManager.getInstance().notifyResultString(this, ErrorCode.CUSTOM_CODE.USER_ABORT.getCode(), ErrorCode.CUSTOM_CODE.USER_ABORT.getMsg());
        } else {
            super.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_URL", url);
    }
}
