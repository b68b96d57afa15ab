/*
 * Turns a FinanceRep into a JavaScript call for one page callback id and runs it in the WebView on
 * the view's thread.
 */
package com.netease.epay.sdk.base.hybrid;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import org.json.JSONObject;

/** The answer to one message of a page: window.epaysdkCallback(callbackId, rep) in that page. */
public class JsCallback {
    private final WebView view;
    private final String callbackId;

    public JsCallback(WebView view, String callbackId) {
        this.view = view;
        this.callbackId = callbackId;
    }

    public void confirm(final FinanceRep rep) {
        // JSONObject.quote escapes the id into a JS string literal; the && guard skips the call
        // when the page defines no epaysdkCallback.
        final String script = "window.epaysdkCallback && window.epaysdkCallback("
                + JSONObject.quote(callbackId) + "," + rep.toJson() + ")";
        // The script is posted, so confirm may be called from any thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript(script, null);
            }
        });
    }
}
