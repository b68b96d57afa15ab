/*
 * Builds a payment page: a close text above a WebView that has JavaScript, DOM storage and the
 * Hybrid bridge. newInstance stores menu visibility, the url and the cookie parts in the
 * arguments. onCreateView sets the cookie for the url when all three parts are present, then loads
 * the url. The host activity is expected to ask onBack before handling the back key itself.
 * hideActionMenuAndLostBackKey switches to a mode with no menu and a swallowed back key, and
 * finish closes the host activity.
 */
package com.netease.epay.sdk.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.hybrid.Hybrid;

/**
 * A payment page: the web view with the JS bridge (Hybrid), the login cookie set for its address,
 * and an action menu (close). Back goes back in the page's history, then closes the screen.
 */
public class WebViewFragment extends Fragment {
    /**
     * Null until onCreateView runs, which is why onBack checks it.
     */
    private WebView webView;
    /**
     * Used without a null check, so hideActionMenuAndLostBackKey must come after onCreateView.
     */
    private View actionMenu;
    /**
     * Only ever set to true here. Once set, onBack returns true for good.
     */
    private boolean backKeyLost;

    /**
     * @param showMenu   show the action menu (close)
     * @param fullScreen no menu at all, the page takes the whole screen
     */
    public static WebViewFragment newInstance(boolean showMenu, boolean fullScreen, String url, String cookieKey, String cookie) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // fullScreen wins: showMenu true with fullScreen true stores false.
        args.putBoolean("showMenu", showMenu && !fullScreen);
        args.putString("url", url);
        args.putString("cookieKey", cookieKey);
        args.putString("cookie", cookie);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(requireContext());
        close.setText("关闭");
        // These are raw pixels, not dp.
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        close.setVisibility(args.getBoolean("showMenu") ? View.VISIBLE : View.GONE);
        actionMenu = close;
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // The bridge gets the WebView it serves, and page scripts reach it under Hybrid.JS_NAME.
        webView.addJavascriptInterface(new Hybrid(webView), Hybrid.JS_NAME);
        root.addView(close);
        // A height of 0 with weight 1 gives the WebView all the space below the close text.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // WebView_postUrl is read only when "url" is absent or null, since newInstance writes
        // "url" even when it is null.
        String url = args.getString("url", args.getString("WebView_postUrl"));
        String cookieKey = args.getString("cookieKey");
        String cookie = args.getString("cookie");
        // The cookie is set only when url, key and value are all non-empty. It is written as
        // key=value for that url, so key "k" and value "v" give "k=v".
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookieKey) && !TextUtils.isEmpty(cookie)) {
            CookieManager.getInstance().setCookie(url, cookieKey + "=" + cookie);
        }
        // An empty url leaves a blank WebView.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return root;
    }

    /** The page runs its own steps now: no menu, and the back key does nothing. */
    public void hideActionMenuAndLostBackKey() {
        actionMenu.setVisibility(View.GONE);
        backKeyLost = true;
    }

    /** Closes the page's screen. */
    public void finish() {
        requireActivity().finish();
    }

    /** Returns true when the back key was dealt with here (page history, or ignored). */
    public boolean onBack() {
        if (backKeyLost) {
            return true;
        }
        // With history, back goes one page back: after A then B, back shows A and returns true. On
        // A it returns false, so the caller handles the key.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
