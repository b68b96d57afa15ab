/*
 * Handles one bridge command from a WebView by running the SDK's SMS check and replying through
 * JsCallback. When the message is null, or the parsed CreditPayParams are pending, the reply is
 * FinanceRep.createRep(3, command) and no check starts. Otherwise the global SDK parameters are
 * set with the message's cookie and platform values. OnlyForApp.verifySms is called with appParam
 * and orderId. The EpayEvent it reports is converted to a FinanceRep tagged with the command.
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

public class VerifySmsAction extends BaseHybridHandler {

    @Override
    protected void handleMessage(WebView webView, final String command, JSONObject message, final JsCallback callback) {
        if (message != null) {
            CreditPayParams creditPayParams = new CreditPayParams(message);
            if (creditPayParams.isPending())
                callback.confirm(FinanceRep.createRep(3,command));
            else {
                // Overwrites the global init parameters before verifySms runs. The same
                // appPlatformId goes in two positions, and platformTime is the timestamp.
                EpayHelper.initParams(new EpayInitParams(UserCredentials.initWithCookie(creditPayParams.cookieType, creditPayParams.cookie),
                        creditPayParams.sign, creditPayParams.platformSignExpireTime, creditPayParams.appPlatformId, creditPayParams.platformTime, creditPayParams.appPlatformId));
                // Treats the text "null" like an absent value. For example, orderId "null" is
                // passed on as null.
                final String orderId = (creditPayParams.orderId == null || "null".equals(creditPayParams.orderId)) ? null : creditPayParams.orderId;

                new OnlyForApp(new EpayCallBack() {
                    @Override
                    public void result(EpayEvent epayEvent) {
                        FinanceRep rep = CreditPayCompat.convert(epayEvent, FinanceRep.class);
                        // The command is set on the converted reply so that it carries it, the
                        // same as the early replies.
                        rep.command = command;
                        callback.confirm(rep);
                    }
                }).verifySms(webView.getContext(), creditPayParams.appParam,orderId);
            }
        } else {
            callback.confirm(FinanceRep.createRep(3,command));
        }
    }
}
