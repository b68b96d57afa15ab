/*
 * Carries one request from a page: the URL that handlers match and parse, plus the WebView it came
 * from, which handlers use for a Context and for sending results back. setWebView must be called
 * before any handler runs, because getWebView throws otherwise.
 */
package app.web.event;

import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class WebEvent {
    private String url;
    public WebView webView;

    public WebEvent(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        // a parameter map is created here but never kept
        new HashMap<>();
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Returns this, so construction and attachment can be chained.
     */
    public final WebEvent setWebView(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        this.webView = webView;
        // Requires the WebView to report a non-null URL; otherwise the Kotlin check throws a
        // NullPointerException after the field has already been set.
        Intrinsics.checkNotNullExpressionValue(webView.getUrl(), "webView.url");
        return this;
    }

    public final WebView getWebView() {
        WebView webView = this.webView;
        if (webView != null) {
            return webView;
        }
        // Thrown when setWebView was never called on this event.
        Intrinsics.throwUninitializedPropertyAccessException("webView");
        throw null;
    }
}
