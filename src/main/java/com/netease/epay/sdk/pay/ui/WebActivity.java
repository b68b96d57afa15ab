/*
 * Hosts one fragment at a time in FRAGMENT_LAYOUT_ID and puts the subclass's first fragment there
 * when the container is empty. Later fragments can replace it through setContentFragment. Back is
 * passed to a WebViewFragment when one is showing, and to the base activity otherwise.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.WebViewFragment;

/**
 * A pay web page: its first fragment may come later (setContentFragment); back with no page
 * history left finishes the page fragment.
 */
public abstract class WebActivity extends FragmentLayoutActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // After a recreation the fragment manager has already restored the fragment, so the first
        // one is added only on a fresh start and a restored page is not replaced.
        if (getSupportFragmentManager().findFragmentById(FRAGMENT_LAYOUT_ID) == null) {
            Fragment first = getFirstFragment();
            if (first != null) {
                setContentFragment(first);
            }
        }
    }

    public void setContentFragment(Fragment fragment) {
        // The commit runs at once, so findFragmentById in back sees the new fragment right away,
        // and it does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_LAYOUT_ID, fragment).commitNowAllowingStateLoss();
    }

    @Override
    public void back(View view) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(FRAGMENT_LAYOUT_ID);
        if (fragment instanceof WebViewFragment) {
            if (!((WebViewFragment) fragment).onBack()) {
                ((WebViewFragment) fragment).finish();
            }
            // The base back never runs while a web fragment shows, even when it was finished.
            return;
        }
        super.back(view);
    }
}
