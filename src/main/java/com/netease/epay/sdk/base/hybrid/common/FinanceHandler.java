/*
 * Takes the "msg" object out of a bridge message and lets a subclass parse it. The subclass's
 * handler then receives the parsed message together with the WebView's context.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

/** A JS command whose "msg" a subclass reads into its own BaseMsg, served in the page's context. */
public abstract class FinanceHandler implements HybridHandler {

    @Override
    public void handle(WebView view, String bridgeName, JSONObject jsonMsg, JsCallback jsCallback) {
        // optJSONObject returns null when "msg" is missing or is not an object, so
        // buildMsgFromJson must accept null.
        handleRequest(view, view.getContext(), buildMsgFromJson(jsonMsg.optJSONObject("msg")), jsCallback);
    }

    protected abstract BaseMsg buildMsgFromJson(JSONObject jsonObject);

    protected abstract void handleRequest(WebView webView, Context context, BaseMsg baseMsg, JsCallback jsCallback);

    protected FinanceRep createRep(int code, String command) {
        return FinanceRep.createRep(code, command);
    }
}
