/*
 * Lets web event handlers take over URL loads: each URL becomes a WebEvent tied to this client's
 * WebView. Accepted events are dispatched and reported as handled; all others fall through to the
 * base client.
 */
package app.web.client;

import android.webkit.WebView;

import app.web.event.EventDispatcher;
import app.web.event.WebEvent;

import com.netease.cbgbase.web.intercept.BaseWebClient;

public final class UrlInterceptWebViewClient extends BaseWebClient {

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        WebEvent webEvent = new WebEvent(url);
        WebView webView = this.webView;
        webEvent.setWebView(webView);
        if (EventDispatcher.Companion.getInstance().canDispatch(webEvent)) {
            EventDispatcher.Companion.getInstance().dispatch(webEvent);
            return true;
        }
        return super.shouldOverrideUrlLoading(url);
    }
}
