package com.netease.cbgbase.web.intercept;

import android.app.Activity;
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

/**
 * Callbacks that let an interceptor take part in a WebView's events; methods returning boolean
 * return true when they have consumed the event.
 */
public interface WebClientCallbacks {


    /**
     * 把控制权交给这个拦截器
     *
     * @see WebViewClient#shouldOverrideUrlLoading(WebView, String)
     */
    boolean shouldOverrideUrlLoading(String url);

    /**
     * 请求url的时候回调
     */
    void onUrlRequested(String url);

    /**
     * 页面完成的时候回调
     */
    void onPageFinished();

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onHideCustomView();


    /**
     * 页面标题改变的时候调用
     *
     * @param title -
     * @see WebChromeClient#onReceivedTitle(WebView, String)
     */
    void onReceivedTitle(String title);

    /**
     * 处理加载网页icon
     *
     * @see WebChromeClient#onReceivedIcon(WebView, Bitmap)
     */
    void onFavIconReceived(String url, Bitmap favicon);

    /**
     * 页面进度改变时回调
     *
     * @see WebChromeClient#onProgressChanged(WebView, int)
     */
    void onProgressChanged(int newProgress);

    /**
     * 页面发送错误的时候回调
     *
     * @see WebViewClient#onReceivedError(WebView, WebResourceRequest, WebResourceError)
     */
    @Deprecated
    void onReceivedError(int errorCode, String description, String failingUrl);

    /**
     * 页面请求发送错误的时候调用
     *
     * @see WebViewClient#onReceivedError(WebView, WebResourceRequest, WebResourceError)
     */
    void onReceivedRequestError(WebResourceRequest request, WebResourceError error);

    /**
     * 页面收到Http错误回调
     *
     * @see WebViewClient#onReceivedHttpError(WebView, WebResourceRequest, WebResourceResponse)
     */
    void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * @see WebChromeClient#onShowFileChooser(WebView, ValueCallback, WebChromeClient.FileChooserParams)
     */
    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * 发现js alert的时候会回调到这里，如果处理了要返回True
     *
     * @see WebChromeClient#onJsAlert(WebView, String, String, JsResult)
     */
    boolean onJsAlert(String url, String message);

    /**
     * 发现js confirm时要相应的处理，可处理return True 否则当false
     *
     * @see WebChromeClient#onJsConfirm(WebView, String, String, JsResult)
     */
    boolean onJsConfirm(String url, String message);

    /**
     * 进入全屏播放时调用
     *
     * @param view     -
     * @param callback -
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * 视频退出全屏时
     *
     * @see WebChromeClient#onHideCustomView()
     */
    View getVideoView();

    /**
     * backPressed的时候返回True 则内置拦截了
     */
    boolean onBackPressed();

    /**
     * 关联webView
     */
    void attachWebView(WebView webView);

    /**
     * 关联activity，注意对activity的持有
     */
    void attachActivity(Activity activity);

    /**
     * 在页面结束时调用,用于资源释放
     */
    void onDestroy();

    /**
     * @see Activity#onActivityResult(int, int, Intent)
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 只要是内部加载，都会进这个函数
     *
     * @see WebViewClient#shouldInterceptRequest(WebView, WebResourceRequest)
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

}
