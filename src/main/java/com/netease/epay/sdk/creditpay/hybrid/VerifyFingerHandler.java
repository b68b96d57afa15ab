/*
 * Runs fingerprint verification through OnlyForApp for the web page. It builds one EpayInitParams
 * from the page's cookie, signature, platform id and time, and loads it into EpayHelper before
 * verification starts. Whatever the result, the event is converted to a FinanceRep and returned
 * under the original command. No fields are used, so each call keeps its own callback.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.webkit.WebView;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.core.OnlyForApp;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.creditpay.CreditPayCompat;
import com.netease.epay.sdk.creditpay.hybrid.model.CreditPayParams;

import org.json.JSONObject;

public class VerifyFingerHandler extends BaseHybridHandler {

    @Override
    protected void handleMessage(WebView view, final String command, JSONObject data, final JsCallback callback) {
        // Requests without data get code 3.
        if(data == null){
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }
        CreditPayParams params = new CreditPayParams(data);
        // pending
        if(params.isPending()){
            // Pending parameters get code 3 before any EpayHelper initialisation.
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }

        // appPlatformId is passed in two constructor positions; the cookie type and value are
        // wrapped as UserCredentials.
        EpayInitParams initParams = new EpayInitParams(UserCredentials.initWithCookie(params.cookieType, params.cookie),
                params.sign, params.platformSignExpireTime, params.appPlatformId, params.platformTime, params.appPlatformId);

        // This must come before verifyFinger so verification runs with these credentials.
        EpayHelper.initParams(initParams);

        // Success and failure are both converted the same way, and the final command parameter is
        // captured directly.
        OnlyForApp onlyForApp = new OnlyForApp(new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                FinanceRep rep = CreditPayCompat.convert(event, FinanceRep.class);
                rep.command = command;
                callback.confirm(rep);
            }
        });

        // Only the WebView's context and the page's verifyKey are passed to the verification.
        onlyForApp.verifyFinger(view.getContext(), params.verifyKey);
    }
}
