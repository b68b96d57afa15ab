/*
 * Hosts a single fragment in the window's content view and offers back presses to a
 * WebViewFragment first.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/** A screen that is one fragment (getFirstFragment), in FRAGMENT_LAYOUT_ID. */
public abstract class FragmentLayoutActivity extends SdkActivity {
    public static final int FRAGMENT_LAYOUT_ID = android.R.id.content;

    public abstract Fragment getFirstFragment();

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the old fragment, so a new one is added
        // only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(FRAGMENT_LAYOUT_ID) == null) {
            getSupportFragmentManager().beginTransaction().replace(FRAGMENT_LAYOUT_ID, getFirstFragment()).commitNow();
        }
    }

    @Override
    public void back(View view) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(FRAGMENT_LAYOUT_ID);
        // A WebViewFragment whose onBack returns true keeps the screen open; otherwise the normal
        // back runs.
        if (fragment instanceof WebViewFragment && ((WebViewFragment) fragment).onBack()) {
            return;
        }
        super.back(view);
    }
}
