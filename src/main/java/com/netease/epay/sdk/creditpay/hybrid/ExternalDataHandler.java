/*
 * Sends CreditPayState.extraParams back to the page under the key "externalData", and always
 * answers with code 0.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.creditpay.CreditPayState;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalDataHandler extends BaseHybridHandler {

    @Override
    protected void handleMessage(WebView view, String command, JSONObject data, JsCallback callback) {
        FinanceRep rep = FinanceRep.createRep(0, command);
        JSONObject result = new JSONObject();

        // When extraParams is null the page still gets code 0, with an empty result object.
        if(CreditPayState.extraParams != null){
            try {
                result.put("externalData", CreditPayState.extraParams);
            } catch (JSONException e) {
                // If put fails, the stack trace is printed and the reply carries whatever the
                // result object holds.
                e.printStackTrace();
            }
        }
        rep.result = result;
        callback.confirm(rep);
    }
}
