/*
 * Shows a URL in a WebView under the base fragment's title bar, reading the URL and an optional
 * title from the "key_url" and "key_title" arguments. When no title was given, the bar takes the
 * page's own title once loading finishes. Links starting with http or ftp stay in this WebView;
 * other schemes go to the system as view intents, and intent: URIs are limited to browsable
 * targets. The WebView is detached and destroyed with the fragment.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import urs.sdk.lib.core.UrsLayoutIds;
import urs.sdk.lib.core.UrsViewIds;

public class UrsWebFragment extends UrsBaseFragment {
    private String pageTitle;
    private String pageUrl;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UrsLayoutIds.urs_fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments both fields stay null: the bar gets a null title and nothing is
        // loaded.
        if (getArguments() != null) {
            pageUrl = getArguments().getString("key_url");
            pageTitle = getArguments().getString("key_title");
        }
        titleBar.setTitle(pageTitle);

        webView = (WebView) findViewById(UrsViewIds.web_view);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // A transparent background lets the fragment layout show through until the page paints.
        webView.setBackgroundColor(0);

        // setAcceptThirdPartyCookies exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (TextUtils.isEmpty(pageTitle)) {
                    titleBar.setTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回true 表示使用自己的webview来加载链接
                if (TextUtils.isEmpty(url)) {
                    view.loadUrl(url);
                    return true;
                }
                if (url.toLowerCase().startsWith("http")
                        || url.toLowerCase().startsWith("ftp")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (url.toLowerCase().startsWith("intent")) {
                            // The whole intent, including its extras, is parsed from the URI,
                            // replacing the plain view intent built above.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // a page opens only what a browser may, never a named screen
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                        }
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        //可能没有安装浏览器，会抛出异常
                    }
                }
                // Always returns true, so the WebView itself never navigates; every load goes
                // through the branches above.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                    titleBar.setTitle(view.getTitle());
                }
            }
        });
        // An empty or missing URL leaves the WebView blank.
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is detached from its parent before destroy. Any exception, including a null
        // webView when onViewCreated never ran, is ignored.
        try {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        } catch (Exception ignore) {
        }
    }
}
