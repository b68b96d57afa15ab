/*
 * Fans each web client callback out to an ordered list of WebClientCallbacks hooks, while
 * implementing the same callbacks itself. Void events go to every hook in order. Boolean and
 * object results stop at the first hook that returns true or non-null; otherwise they fall back to
 * the base class, false or null. Once attachWebView runs, the attached flag makes later additions
 * receive the WebView at once, but activity attachment reaches only hooks present at that call.
 */
package com.netease.cbgbase.web;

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

import com.netease.cbgbase.web.intercept.BaseWebClient;
import com.netease.cbgbase.web.intercept.WebClientCallbacks;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebHookDispatcher extends BaseWebClient {

    /**
     * Copy-on-write, so a hook may add hooks while a dispatch loop runs without a
     * ConcurrentModificationException. The running loop keeps iterating its snapshot and does not
     * see the new hook.
     */
    private List<WebClientCallbacks> hooks = new CopyOnWriteArrayList<>();
    /**
     * Becomes true in attachWebView and is never reset.
     */
    private boolean attached;

    public void addHook(WebClientCallbacks hook) {
        hooks.add(hook);
        if (attached) {
            // Uses the webView field held by the base class since attachWebView.
            hook.attachWebView(webView);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        for (WebClientCallbacks hook : hooks) {
            // The first hook returning true wins, and later hooks are not asked.
            if (hook.shouldOverrideUrlLoading(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageFinished(String url) {
        for (WebClientCallbacks hook : hooks) {
            hook.onPageFinished(url);
        }
    }

    public List<WebClientCallbacks> getHooks() {
        // Returns the live list; adding to it directly skips attaching the WebView.
        return hooks;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WebClientCallbacks hook : hooks) {
            if (hook.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        // Unlike onBackPressed, there is no base class fallback here: the result is false when no
        // hook handled it.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        for (WebClientCallbacks hook : hooks) {
            if (hook.onBackPressed()) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public WebHookDispatcher clone() {
        // The copy shares the same hook instances and starts unattached, so it hands them a
        // WebView only when its own attachWebView is called.
        WebHookDispatcher dispatcher = new WebHookDispatcher();
        dispatcher.addHooks(getHooks());
        return dispatcher;
    }

    @Override
    public View getVideoView() {
        for (WebClientCallbacks hook : hooks) {
            // The first non-null view wins, so hook order decides which video view is used.
            View view = hook.getVideoView();
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public void addHooks(Collection<WebClientCallbacks> list) {
        // Hooks are appended in list order; when the dispatcher is already attached, each one is
        // bound to the current WebView.
        hooks.addAll(list);
        if (attached && list != null) {
            for (WebClientCallbacks hook : list) {
                hook.attachWebView(webView);
            }
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        for (WebClientCallbacks hook : hooks) {
            hook.onReceivedError(errorCode, description, failingUrl);
        }
    }

    @Override
    public void onDestroy() {
        for (WebClientCallbacks hook : hooks) {
            hook.onDestroy();
        }
    }

    @Override
    public boolean onJsConfirm(String method, String params) {
        for (WebClientCallbacks hook : hooks) {
            if (hook.onJsConfirm(method, params)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void attachWebView(WebView webView) {
        // The base class stores the view before the hooks are attached. attached is set
        // afterwards, so later additions are bound when added.
        super.attachWebView(webView);
        for (WebClientCallbacks hook : hooks) {
            hook.attachWebView(webView);
        }
        attached = true;
    }

    @Override
    public void attachActivity(Activity activity) {
        // There is no attached flag for activities, so hooks must be added before this call to
        // receive the activity.
        for (WebClientCallbacks hook : hooks) {
            hook.attachActivity(activity);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        for (WebClientCallbacks hook : hooks) {
            hook.onReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        for (WebClientCallbacks hook : hooks) {
            hook.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap icon) {
        for (WebClientCallbacks hook : hooks) {
            hook.onPageStarted(url, icon);
        }
    }

    @Override
    public boolean onJsAlert(String method, String params) {
        for (WebClientCallbacks hook : hooks) {
            if (hook.onJsAlert(method, params)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        for (WebClientCallbacks hook : hooks) {
            if (hook.onShowFileChooser(filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedRequestError(WebResourceRequest request, WebResourceError error) {
        for (WebClientCallbacks hook : hooks) {
            hook.onReceivedRequestError(request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        for (WebClientCallbacks hook : hooks) {
            hook.onReceivedHttpError(request, errorResponse);
        }
    }

    @Override
    public void onHideCustomView() {
        for (WebClientCallbacks hook : hooks) {
            hook.onHideCustomView();
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        for (WebClientCallbacks hook : hooks) {
            hook.onShowCustomView(view, callback);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        for (WebClientCallbacks hook : hooks) {
            // The first non-null response is served; otherwise the base class decides.
            WebResourceResponse value = hook.shouldInterceptRequest(view, request);
            if (value != null) {
                return value;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
