/*
 * Asks the WebViewFragment in the standard layout slot to hide its action menu and stop handling
 * the back key, then answers the page with code 0.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.WebViewFragment;

import org.json.JSONObject;

public class HideActionMenuHandler extends BaseHybridHandler {

    @Override
    protected void handleMessage(WebView view, String command, JSONObject params, JsCallback callback) {
        // The lookup needs a FragmentActivity; any other context skips it.
        if(view.getContext() instanceof FragmentActivity){
            // Only the fragment in FragmentLayoutActivity.FRAGMENT_LAYOUT_ID is checked, and the
            // menu is hidden only if that fragment is a WebViewFragment.
            Fragment fragment = ((FragmentActivity) view.getContext()).getSupportFragmentManager().findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID);
            if(fragment != null && fragment instanceof WebViewFragment){
                ((WebViewFragment) fragment).hideActionMenuAndLostBackKey();
            }
        }
        // Code 0 is sent even when no fragment was found and nothing was hidden.
        FinanceRep rep = FinanceRep.createRep(0, command);
        callback.confirm(rep);
    }
}
