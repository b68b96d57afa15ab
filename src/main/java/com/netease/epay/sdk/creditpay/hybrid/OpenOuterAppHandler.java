/*
 * Opens an external app from the URL the page sends. If the app opens, the page gets code 0, then
 * the whole credit-pay flow is closed with a special failed event carrying that URL and the
 * hosting Activity is finished. If it cannot open, the page gets code 7 with the URL in the
 * message.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.app.Activity;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.creditpay.CreditPayCompat;
import com.netease.epay.sdk.creditpay.CreditPayResultDispatcher;
import com.netease.epay.sdk.creditpay.CreditPayState;

import org.json.JSONObject;

public class OpenOuterAppHandler extends BaseHybridHandler {

    @Override
    protected void handleMessage(WebView view, String command, JSONObject data, JsCallback callback) {
        // A request without an "openURL" key gets code 3.
        if(data == null ||!data.has("openURL")){
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }
        String url = data.optString("openURL");
        // A non-null return from AppUtils.openOuterApp counts as opened.
        if(AppUtils.openOuterApp(view.getContext(), url) != null){//打开成功
            callback.confirm(FinanceRep.createRep(0, command));
            // 直接返回
            EpayEvent event = new EpayEvent();
            // The page is answered before the flow is closed, because finishing the Activity below
            // tears down the WebView.
            event.biztype = CreditPayState.bizType;
            event.isSucc = false;
            // This fixed code marks the event as an outer-app exit rather than an ordinary
            // failure.
            event.code = "-400004";//特殊
            event.desp = "";
            // The opened URL rides in obj so whoever receives the finished event gets it back.
            event.obj = url;//用作回传
            CreditPayResultDispatcher.finishAll(event);
            // Assumes the WebView is hosted by an Activity; it is finished after all result
            // listeners are notified.
            CreditPayCompat.finishActivity((Activity) view.getContext());
        }else{//打开失败
            // The message is the URL behind a fixed prefix: for a url "abc" it reads "open failed:
            // abc".
            callback.confirm(FinanceRep.createRep(7, "open failed: " + url, command));
        }
    }
}
