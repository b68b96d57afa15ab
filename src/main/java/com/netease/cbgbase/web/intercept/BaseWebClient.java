/*
 * Provides a do-nothing implementation of WebClientCallbacks that subclasses extend by overriding
 * only the hooks they need. The attach methods store the WebView and Activity in protected fields,
 * and resolveContext chooses between them when a context is needed to start intents. Every boolean
 * hook returns false, and the two object-returning hooks return null, so an unmodified instance
 * handles nothing.
 */
package com.netease.cbgbase.web.intercept;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class BaseWebClient implements WebClientCallbacks {

    /**
     * Set by attachWebView; resolveContext falls back to this view's context when no activity is
     * attached, so one of the two must be attached before a subclass needs a context.
     */
    protected WebView webView;
    protected Activity activity;

    @Override
    public void attachWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Prefers the attached activity; without one it asks the WebView, which throws
     * NullPointerException if attachWebView was never called either.
     */
    protected Context resolveContext() {
        return null == activity ? webView.getContext() : activity;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onFavIconReceived(String url, Bitmap favicon) {

    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void onUrlRequested(String url) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onReceivedRequestError(WebResourceRequest request, WebResourceError error) {

    }

    /**
     * False is the not-handled answer; ExternalSchemeHandler falls through to it when neither of
     * its own rules matches a URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public boolean onJsAlert(String url, String message) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    @Override
    public boolean onJsConfirm(String url, String message) {
        return false;
    }

    /**
     * A null result supplies no replacement response for the request.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public View getVideoView() {
        return null;
    }
}
