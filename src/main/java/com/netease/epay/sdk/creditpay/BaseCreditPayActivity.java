/*
 * Base screen for the credit-pay flow. It skips the base activity-stack step, reports basic data
 * as lost only in one combined case, and colours the status bar on Android 6.0 and later.
 */
package com.netease.epay.sdk.creditpay;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;

public abstract class BaseCreditPayActivity extends FragmentLayoutActivity {
    /**
     * The empty override stops the base implementation from running for these screens.
     */
    @Override
    protected void add2ActivityStack() {

    }

    @Override
    protected boolean checkBasicDataLost() {
        // True only when both hold: platformId is null or empty and bizType is still -2; for
        // example, an empty platformId with bizType 915 gives false.
        return TextUtils.isEmpty(CreditPayState.platformId)
                && CreditPayState.bizType == -2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flyme devices skip this block entirely; MIUI devices get the light status bar and also
        // CreditPayCompat's dark-mode call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !CreditPayCompat.isFlyme()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.epaysdk_nav_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (CreditPayCompat.isMiui()) {
                CreditPayCompat.setStatusBarDarkMode(window, true);
            }
        }
    }
}
