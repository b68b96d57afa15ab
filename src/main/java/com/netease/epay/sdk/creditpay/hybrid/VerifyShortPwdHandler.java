/*
 * Runs short-password verification through QvhuaHelper with the page's verifyKey and maps the
 * outcome to one of three page replies. After checking the input, it loads session, user and
 * platform data into EpayHelper, with the session keyed by appPlatformId. It then calls
 * verifyShortPwd with no button text or order id. The asynchronous callback reads the stored
 * fields to answer the request that started it.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.QvhuaHelper;
import com.netease.epay.sdk.creditpay.CreditPayQvhuaCallback;
import com.netease.epay.sdk.creditpay.hybrid.model.CreditPayParams;
import com.netease.epay.sdk.model.KylinRedirectResp;

import org.json.JSONObject;

public class VerifyShortPwdHandler extends BaseHybridHandler {

    /**
     * Set in handleMessage so the later verifyShortPwd callback can reach the page request.
     */
    private JsCallback callback;
    private CreditPayParams params;
    private String command;

    @Override
    public void handleMessage(WebView view, String command, JSONObject data, final JsCallback callback) {
        if(data == null){
            // Missing data is answered with code 3 and no verification is started.
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }
        params = new CreditPayParams(data);
        // pending
        if(params.isPending()){
            // A pending request is answered with code 3 before EpayHelper is changed.
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }

        this.command = command;
        this.callback = callback;
        // The three EpayHelper calls run before verifyShortPwd so that it uses this request's
        // session, user and platform.
        EpayHelper.initSession(params.appPlatformId, params.platformTime);
        EpayHelper.initUserByCookie(params.cookie, params.cookieType);
        EpayHelper.initPlatform(params.sign, params.platformSignExpireTime, params.appPlatformId);


        // The WebView's context must be a FragmentActivity for the cast in the verifyShortPwd
        // call.
        QvhuaHelper.getInstance(new CreditPayQvhuaCallback("VerifyShortPwdHandler") {
            @Override
            public void onBizResult(EpayEvent event, String resultRedirectUrl) {
                // A success carrying KylinRedirectResp.KylinData returns the event's own code and
                // description rather than code 0.
                if(event.isSucc && event.obj instanceof KylinRedirectResp.KylinData){
                    VerifyShortPwdHandler.this.callback.confirm(FinanceRep.createRep(event.code, event.desp, VerifyShortPwdHandler.this.command));
                }else if(event.isSucc){
                    // A success without that payload becomes a plain code 0 reply.
                    VerifyShortPwdHandler.this.callback.confirm(FinanceRep.createRep(0, VerifyShortPwdHandler.this.command));
                }else{
                    // Failures pass the event's code and description straight through.
                    VerifyShortPwdHandler.this.callback.confirm(FinanceRep.createRep(event.code, event.desp, VerifyShortPwdHandler.this.command));
                }
            }
        }).verifyShortPwd((FragmentActivity) view.getContext(), params.verifyKey, null, null);
    }
}
