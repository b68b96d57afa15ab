package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.util.ErrorCode;

/**
 * A web page of the SDK (help, service, bills, a page the app opens). Opened for a result
 * (launchForResult, or with the quit-after-close flag), it ends the flow when it closes, not when
 * it is turned: failed with the page's load error or the error it was opened for, else successful.
 */
public class WebViewActivity extends SdkActivity {
    private static final String EXTRA_FOR_RESULT = "epaysdk_quit_after_close_flag";
    private String errorCode;
    private String errorDesc;

    public static void launch(Context context, String url) {
        start(context, url, false);
    }

    public static void launchForResult(Context context, String url) {
        start(context, url, true);
    }

    private static void start(Context context, String url, boolean forResult) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra(EXTRA_FOR_RESULT, forResult);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    errorCode = String.valueOf(error.getErrorCode());
                    errorDesc = String.valueOf(error.getDescription());
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(getUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations() && getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false)) {
            // a page opened for an error (SuggestButton) ends the flow with that error
            String code = errorCode != null ? errorCode : getIntent().getStringExtra("epaysdk_webivew_page_errorCode");
            String desc = errorCode != null ? errorDesc : getIntent().getStringExtra("epaysdk_webivew_page_errorDesc");
            if (code == null || ErrorCode.SUCCESS.equals(code)) {
                ExitUtil.successCallback();
            } else {
                ExitUtil.failCallback(code, desc);
            }
        }
    }
}
