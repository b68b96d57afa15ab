/*
 * Configures a WebView for scripted pages and forwards every page and chrome client callback, plus
 * calls from a JavaScript bridge, to one WebHookDispatcher. Each constructor runs initSettings,
 * which installs the two client objects and a default dispatcher with no hooks.
 * setWebHookDispatcher later replaces that dispatcher and attaches this view to its hooks. The
 * page client also records the latest URL seen in lastUrl, which getLastUrl reads.
 */
package com.netease.cbgbase.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.netease.cbgbase.common.Logger;

public class CustomWebView extends WebView {

    private String lastUrl;
    private WebHookDispatcher dispatcher;

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public CustomWebView(Context context) {
        super(context);
        initSettings();
    }

    public String getLastUrl() {
        // Returns null when lastUrl is empty. Otherwise the URL is returned only when its
        // lowercased form starts with "https"; plain http and other schemes give null.
        if (TextUtils.isEmpty(lastUrl)) {
            return null;
        }
        if (lastUrl.toLowerCase().startsWith("http") && lastUrl.toLowerCase().startsWith("https")) {
            return lastUrl;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On each touch-down, reports a scroll change whose old and new positions are both the
            // current offsets, then does normal touch handling.
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(event);
    }

    public void setWebHookDispatcher(WebHookDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        // Any dispatcher passed in is bound to this view at once, together with every hook it
        // holds.
        this.dispatcher.attachWebView(this);
    }

    public WebHookDispatcher getWebHookDispatcher() {
        return dispatcher;
    }

    protected void initSettings() {
        setLayerType(View.LAYER_TYPE_NONE, null);
        // Settings for scripted pages: JavaScript on, window.open allowed without a user gesture,
        // viewport meta tags honoured, DOM storage on, and text zoom fixed at 100 so system font
        // scaling does not resize page text.
        getSettings().setJavaScriptEnabled(true);

        // Enable popups support
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP subresources.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Gives the view a transparent background.
        setBackgroundColor(0);
        /* 启用app debugging */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && com.netease.cbgbase.common.Logger.debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted for this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        // pageClient and chromeClient are field initializers. Java runs these after super()
        // returns and before the constructor body calls initSettings, so both are non-null here.
        setWebViewClient(pageClient);

        setWebChromeClient(chromeClient);

        addJavascriptInterface(new JsBridge(), "Android");
        // A default dispatcher with no hooks, so the clients can forward to it before
        // setWebHookDispatcher is called.
        dispatcher = new WebHookDispatcher();
    }

    private class JsBridge {
        @JavascriptInterface
        public void loadMethod(final String method, final String params) {
            post(new Runnable() {
                     @Override
                     public void run() {
                         if (!dispatcher.onJsConfirm(method, params)) {
                             dispatcher.onJsAlert(method, params);
                         }
                     }
                 }
            );
        }
    }

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dispatcher.onPageFinished(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.log("CustomWebView", "onPageStarted-> url:" + url);
            // lastUrl follows both page starts and navigations passed to shouldOverrideUrlLoading.
            lastUrl = url;
            dispatcher.onPageStarted(url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            dispatcher.onReceivedError(errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            dispatcher.onReceivedHttpError(request, errorResponse);
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Runs on a WebView background thread, so hooks answering here must not touch views.
            // The first non-null response replaces the network load.
            WebResourceResponse response = dispatcher.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("CustomWebView", "shouldOverrideUrlLoading-> url:" + url);
            lastUrl = url;
            // True means a hook handled the navigation, and the WebView does not load it.
            if (dispatcher.shouldOverrideUrlLoading(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            dispatcher.onReceivedRequestError(request, error);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The dispatcher returns true only if some hook took the file chooser callback.
            return dispatcher.onShowFileChooser(filePathCallback, fileChooserParams);
        }

        @Override
        @Nullable
        public View getVideoLoadingProgressView() {
            // Shows the view from the first hook that supplies a non-null one while video loads;
            // null if no hook does.
            return dispatcher.getVideoView();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            dispatcher.onReceivedTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            dispatcher.onProgressChanged(newProgress);
        }

        @Override
        public void onHideCustomView() {
            dispatcher.onHideCustomView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            dispatcher.onShowCustomView(view, callback);
        }
    };

}
