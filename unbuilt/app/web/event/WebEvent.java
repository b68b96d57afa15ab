package app.web.event;

import android.webkit.WebView;

import d.v.d.h;

import java.util.HashMap;

public final class WebEvent {
    private String url;
    public WebView webView;

    public WebEvent(String url) {
        h.b(url, "url");
        this.url = url;
        // a parameter map is created here but never kept
        new HashMap<>();
    }

    public final String getUrl() {
        return this.url;
    }

    public final WebEvent setWebView(WebView webView) {
        h.b(webView, "webView");
        this.webView = webView;
        h.a((Object) webView.getUrl(), "webView.url");
        return this;
    }

    public final WebView getWebView() {
        WebView webView = this.webView;
        if (webView != null) {
            return webView;
        }
        h.d("webView");
        throw null;
    }
}
