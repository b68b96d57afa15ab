/*
 * Base for credit-pay bridge handlers. The final handle method passes only the message's "msg"
 * object to handleMessage, which receives null when that field is absent or not an object.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

abstract class BaseHybridHandler implements HybridHandler {

    @Override
    public final void handle(WebView view, String bridgeName, JSONObject jsonMsg, JsCallback jsCallback) {
        handleMessage(view, bridgeName, jsonMsg.optJSONObject("msg"), jsCallback);
    }

    protected abstract void handleMessage(WebView view, String bridgeName, JSONObject msg, JsCallback callback);
}
