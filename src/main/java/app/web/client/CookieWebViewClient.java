/*
 * Copies the app's HTTP cookies for the login root URL into the platform CookieManager when the
 * client is attached to a WebView. attachWebView runs the base attach first and then the sync. Any
 * exception during the sync, including a null root URL, is printed and ignored, so attaching still
 * completes.
 */
package app.web.client;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.net.http.cookie.CookieStore;
import app.hydra.plugin.auth.LoginHelper;

import com.netease.cbgbase.web.intercept.BaseWebClient;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public final class CookieWebViewClient extends BaseWebClient {

    // Copies the cookies stored for the url into the WebView cookie manager
    private final void syncCookies(String url) {
        CookieStore cookieStore = CookieStore.getInstance();
        // A null url throws here; syncCookiesQuietly catches and prints it.
        if (url == null) {
            throw new NullPointerException();
        }
        List<Cookie> cookies = cookieStore
                .loadForRequest(HttpUrl.parse(url));
        CookieManager cookieManager = CookieManager.getInstance();
        // Each cookie is set by its okhttp toString form, a Set-Cookie style string, against the
        // same url.
        for (Cookie value : cookies) {
            cookieManager.setCookie(url, value.toString());
        }
    }

    @Override
    public void attachWebView(WebView webView) {
        super.attachWebView(webView);
        // The null check comes after super.attachWebView, so the base attach has already run when
        // this throws.
        if (webView == null) {
            throw new NullPointerException();
        }
        syncCookiesQuietly(webView.getContext());
    }

    private final void syncCookiesQuietly(Context context) {
        try {
            String rootUrl = LoginHelper.INSTANCE
                    .getRootUrl();
            syncCookies(rootUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
