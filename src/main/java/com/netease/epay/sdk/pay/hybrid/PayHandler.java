/*
 * Passes a payment result posted by a web page only to the "pay" controller. It converts the
 * PayMsg into a BaseEvent and always replies createRep(0, null) to the page.
 */
package com.netease.epay.sdk.pay.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

public class PayHandler extends FinanceHandler {
    protected void handlePayResult(WebView webView, Context context, PayMsg msg, JsCallback jsCallback) {
        // If no pay controller is registered, delivery is skipped but the page still gets its
        // reply.
        PayController ctrl = (PayController) ControllerRouter.getController("pay");
        SdkActivity sdkActivity = null;
        if (context instanceof SdkActivity) {
            sdkActivity = (SdkActivity) context;
        }
        if (ctrl != null) {
            if (msg.isSuccess()) {
                ctrl.deal(new BaseEvent("000000", null, sdkActivity));
            } else {
                // Failure codes are turned into strings, so -100 from a null JSON becomes "-100",
                // paired with the message.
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
        // Relies on buildMsgFromJson producing a PayMsg through createMsg; any other type would
        // fail this cast.
        handlePayResult(webView, context, (PayMsg) baseMsg, jsCallback);
    }


    protected PayMsg createMsg(JSONObject jsonObject) {
        return new PayMsg(jsonObject);
    }
}
