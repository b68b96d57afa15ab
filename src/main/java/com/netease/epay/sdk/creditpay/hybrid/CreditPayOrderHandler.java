/*
 * Starts a credit payment for an order when the web page asks, and relays the result back to the
 * page. After checking the input and loading session, user and platform data into EpayHelper, it
 * calls QvhuaHelper.creditPay. Its callback always answers the page with the converted event. Only
 * on success does it also update PayController2, either marking the order paid or passing on the
 * result, depending on showSuccessPage.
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
import com.netease.epay.sdk.creditpay.hybrid.model.PaymentOrderRequest;
import com.netease.epay.sdk.creditpay.pay.PayController2;

import org.json.JSONObject;

public class CreditPayOrderHandler extends BaseHybridHandler {

    /**
     * These fields are stored so the asynchronous QvhuaHelper callback can read them after
     * handleMessage has returned.
     */
    private Context context;
    private JsCallback callback;
    private PaymentOrderRequest params;
    private String command;

    @Override
    public void handleMessage(WebView view, String command, JSONObject data, final JsCallback callback) {
        // Missing data is answered with code 3 at once, and nothing is initialised.
        if(data == null){
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }
        params = new PaymentOrderRequest(data);
        // pending
        if(params.isPending()){
            // Pending requests are answered with code 3 before EpayHelper is touched.
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }

        context = view.getContext();
        this.command = command;
        this.callback = callback;
        // EpayHelper must hold this request's session, user and platform data before creditPay
        // starts.
        EpayHelper.initSession(params.orderPlatformId, params.platformTime);
        EpayHelper.initUserByCookie(params.cookie, params.cookieType);
        EpayHelper.initPlatform(params.sign, params.platformSignExpireTime, params.appPlatformId);

        // The callback reads the command and callback fields through CreditPayOrderHandler.this,
        // because the command parameter is not final and cannot be captured. The view's context
        // must be a FragmentActivity for the cast in the creditPay call.
        QvhuaHelper.getInstance(new CreditPayQvhuaCallback("CreditPayOrderHandler") {
            @Override
            public void onBizResult(EpayEvent event, String resultRedirectUrl) {
                FinanceRep rep = CreditPayCompat.convert(event, FinanceRep.class);
                rep.command = CreditPayOrderHandler.this.command;
                CreditPayOrderHandler.this.callback.confirm(rep);

                // Failed events reach only the page. With showSuccessPage true the controller is
                // only marked paid; otherwise the success event is reported to it.
                if(event.isSucc){
                    if(params.showSuccessPage){
                        PayController2.getInstance().setPaid();
                    }else{
                        PayController2.getInstance().onPayResult(context, event);
                    }
                }

            }
        }).creditPay((FragmentActivity) view.getContext(), params.orderId, params.attachOrderId);
    }
}
