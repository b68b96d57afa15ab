/*
 * Router callback for the login-auth flow that sends the router's result JSON back to the page
 * that made the request, through the JS bridge. The target is the WebView and URL of the stored
 * event.
 */
package app.web.event.handler;

import android.webkit.WebView;

import app.bridge.Router;
import app.webview.bridge.WebViewJsBridge;
import app.web.event.WebEvent;

import org.json.JSONObject;

public final class LoginAuthCallback implements Router.Callback2 {
    final WebEvent event;

    LoginAuthCallback(WebEvent webEvent) {
        this.event = webEvent;
    }

    @Override
    public void onResult(boolean success, JSONObject result) {
        WebViewJsBridge webViewJsBridge = WebViewJsBridge.Companion.getInstance();
        // getWebView throws if the event never had a WebView attached.
        WebView webView = this.event.getWebView();
        String url = this.event.getUrl();
        // The success flag is not passed on; the page receives only the result object.
        webViewJsBridge.sendResult(webView, url, result);
    }
}
