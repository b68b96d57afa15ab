/*
 * Starts repayment of an order through QvhuaHelper when the web page asks. It checks the input,
 * loads session, user and platform data into EpayHelper, then calls repay with the order id.
 * Whatever the result, success or failure, it is converted to a FinanceRep and sent back to the
 * page. PayController2 is never involved here.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.QvhuaHelper;
import com.netease.epay.sdk.creditpay.CreditPayCompat;
import com.netease.epay.sdk.creditpay.CreditPayQvhuaCallback;
import com.netease.epay.sdk.creditpay.hybrid.model.OrderRequest;

import org.json.JSONObject;

public class CreditPayRepayHandler extends BaseHybridHandler {

    /**
     * These fields are kept so the asynchronous repay callback can answer the right page request.
     */
    private Context context;
    private JsCallback callback;
    private OrderRequest params;
    private String command;

    @Override
    protected void handleMessage(WebView view, String command, JSONObject data, final JsCallback callback) {

        // Without data the handler replies with code 3 and stops.
        if(data == null){
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }
        // pending
        params = new OrderRequest(data);
        // A pending request gets the same code 3 reply before any EpayHelper state is set.
        if(params.isPending()){
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }

        context = view.getContext();
        this.command = command;
        this.callback = callback;
        // The session, user and platform data is set before repay runs, so the repayment uses this
        // request's values.
        EpayHelper.initSession(params.orderPlatformId, params.platformTime);
        EpayHelper.initUserByCookie(params.cookie, params.cookieType);
        EpayHelper.initPlatform(params.sign, params.platformSignExpireTime, params.appPlatformId);

        QvhuaHelper.getInstance(new CreditPayQvhuaCallback("CreditPayRepayHandler") {
            @Override
            public void onBizResult(EpayEvent event, String resultRedirectUrl) {
                // The command is taken from the field, because the parameter with the same name is
                // not final and cannot be captured. The WebView's context must be a
                // FragmentActivity for the repay call's cast.
                FinanceRep rep = CreditPayCompat.convert(event, FinanceRep.class);
                rep.command = CreditPayRepayHandler.this.command;
                CreditPayRepayHandler.this.callback.confirm(rep);
            }
        }).repay((FragmentActivity) view.getContext(), params.orderId);
    }

}
