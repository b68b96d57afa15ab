/*
 * Takes JSON messages from a page's script, moves them onto the WebView's thread, and sends each
 * one to a handler class. Handler classes are registered by command name in a static map shared by
 * every instance. A command must be registered with addHandlerType before a page sends it. Unknown
 * commands, and handlers that cannot be created, get a ret 7 reply rather than being dropped. Each
 * handler gets a JsCallback bound to the message's callbackId.
 */
package com.netease.epay.sdk.base.hybrid;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pages' JS bridge: a page posts {"command", "msg", "callbackId"} to window.epaysdkHybrid.send;
 * the handler registered for the command (a new one per message) serves it on the main thread.
 */
public class Hybrid {
    public static final String JS_NAME = "epaysdkHybrid";
    /**
     * Registering the same command again replaces the class registered before it.
     */
    private static final Map<String, Class<? extends HybridHandler>> handlers = new ConcurrentHashMap<>();
    private final WebView view;

    public Hybrid(WebView view) {
        this.view = view;
    }

    public static void addHandlerType(String command, Class<? extends HybridHandler> type) {
        handlers.put(command, type);
    }

    /** Called by the page (on the bridge's thread). */
    @JavascriptInterface
    public void send(final String message) {
        // Posting to the view runs dispatch on the view's UI thread; a WebView must not be touched
        // from the bridge thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                dispatch(view, message);
            }
        });
    }

    public static void dispatch(WebView view, String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            LogUtil.e("bad hybrid message " + message);
            return;
        }
        String command = json.optString("command");
        JsCallback callback = new JsCallback(view, json.optString("callbackId"));
        Class<? extends HybridHandler> type = handlers.get(command);
        if (type == null) {
            callback.confirm(FinanceRep.createRep(7, "unsupported command", command));
            return;
        }
        HybridHandler handler;
        try {
            // A new handler is made for each message, so each class needs an accessible
            // no-argument constructor, and no handler state carries over between messages.
            handler = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.e("hybrid handler " + type + ": " + e);
            callback.confirm(FinanceRep.createRep(7, command));
            return;
        }
        handler.handle(view, command, json, callback);
    }
}
