/*
 * Passes a payment result posted by a web page to a controller: "h5onlinebank" if registered,
 * otherwise "pay". The JSON becomes a PayMsg and then a BaseEvent, and the page always gets the
 * reply createRep(0, null).
 */
package com.netease.epay.sdk.pay.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class H5PayHandler extends FinanceHandler {
    protected void handlePayResult(WebView webView, Context context, PayMsg msg, JsCallback jsCallback) {
        // The online-bank controller takes priority and the pay controller is used only when it is
        // absent; with neither registered, the result goes nowhere.
        BaseController ctrl = (BaseController) ControllerRouter.getController("h5onlinebank");
        if (ctrl == null) {
            ctrl = (BaseController) ControllerRouter.getController("pay");
        }
        SdkActivity sdkActivity = null;
        if (context instanceof SdkActivity) {
            sdkActivity = (SdkActivity) context;
        }
        if (ctrl != null) {
            // Success means code 0 and becomes "000000". A JSON without a code also reads as 0
            // through optInt, so it counts as success.
            if (msg.isSuccess()) {
                ctrl.deal(new BaseEvent("000000", null, sdkActivity));
            } else {
                ctrl.deal(new BaseEvent(msg.code + "", msg.message, sdkActivity));
            }
        }
        jsCallback.confirm(createRep(0, null));
    }

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
        return createMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg baseMsg, JsCallback jsCallback) {
        handlePayResult(webView, context, (PayMsg) baseMsg, jsCallback);
    }


    /**
     * handleRequest casts whatever this returns to PayMsg, so an override must still return a
     * PayMsg.
     */
    protected PayMsg createMsg(JSONObject jsonObject) {
        return new PayMsg(jsonObject);
    }
}
