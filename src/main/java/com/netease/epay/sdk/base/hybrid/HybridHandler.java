/*
 * Implementations run on the WebView's thread through Hybrid.dispatch, reply through
 * jsCallback.confirm, and receive the command string as bridgeName.
 */
package com.netease.epay.sdk.base.hybrid;

import android.webkit.WebView;

import org.json.JSONObject;

/** Serves one command of the pages' JS bridge (Hybrid); it answers through jsCallback. */
public interface HybridHandler {
    void handle(WebView view, String bridgeName, JSONObject jsonMsg, JsCallback jsCallback);
}
