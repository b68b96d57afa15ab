/*
 * Handles the page's close request. It dispatches the page's result code as a credit-pay success
 * or failure, answers the page with 0, then finishes the hosting activity.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.app.Activity;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.creditpay.CreditPayCompat;
import com.netease.epay.sdk.creditpay.CreditPayResultDispatcher;
import com.netease.epay.sdk.creditpay.CreditPayState;

import org.json.JSONObject;

public class CloseCreditPayHandler extends BaseHybridHandler {

    @Override
    public void handleMessage(WebView view, String bridgeName, JSONObject msg, JsCallback callback) {
        if (msg == null) {
            callback.confirm(FinanceRep.createRep(3, bridgeName));
            return;
        }

        String codeStr = msg.optString("code");
        String desp = msg.optString("message");
        int code = -1;

        try {
            // A code of "0" dispatches success. An empty or non-numeric code leaves -1, so "abc"
            // is reported as a failure with code "abc" and the page's message.
            code = Integer.valueOf(codeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (code == 0) {
            CreditPayResultDispatcher.notifySuccess(CreditPayState.bizType);
        } else {
            CreditPayResultDispatcher.notifyFailure(CreditPayState.bizType, "" + codeStr, desp);
        }
        callback.confirm(FinanceRep.createRep(0, bridgeName));
        // The WebView's context must be an Activity for this cast.
        CreditPayCompat.finishActivity((Activity) view.getContext());
    }
}
