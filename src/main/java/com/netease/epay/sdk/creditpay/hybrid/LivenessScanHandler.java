/*
 * Runs face verification through QvhuaHelper with the page's verifyKey and maps the outcome to one
 * of three page replies. After checking the input, it loads session, user and platform data into
 * EpayHelper. The session is keyed by appPlatformId, as the code stands. It then calls verifyFace
 * with no button text or order id. The callback reads the stored command and callback fields to
 * answer the request that started the scan.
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

public class LivenessScanHandler extends BaseHybridHandler {

    /**
     * Written in handleMessage and read by the asynchronous verifyFace callback.
     */
    private JsCallback callback;
    private CreditPayParams params;
    private String command;

    @Override
    public void handleMessage(WebView view, String command, JSONObject data, final JsCallback callback) {
        if(data == null){
            // Missing data gets code 3 and no verification starts.
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }
        params = new CreditPayParams(data);
        // pending
        if(params.isPending()){
            // Pending requests also get code 3 before EpayHelper changes.
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }

        this.command = command;
        this.callback = callback;
        // All three EpayHelper calls run before verifyFace so that verification uses this
        // request's credentials.
        EpayHelper.initSession(params.appPlatformId, params.platformTime);
        EpayHelper.initUserByCookie(params.cookie, params.cookieType);
        EpayHelper.initPlatform(params.sign, params.platformSignExpireTime, params.appPlatformId);


        // The WebView's context must be a FragmentActivity for the cast in the verifyFace call.
        QvhuaHelper.getInstance(new CreditPayQvhuaCallback("LivenessScanHandler") {
            @Override
            public void onBizResult(EpayEvent event, String resultRedirectUrl) {

                // A success that carries KylinRedirectResp.KylinData passes the event's own code
                // and description to the page, not a plain code 0.
                if(event.isSucc && event.obj instanceof KylinRedirectResp.KylinData){
                    LivenessScanHandler.this.callback.confirm(FinanceRep.createRep(event.code, event.desp, LivenessScanHandler.this.command));
                }else if(event.isSucc){//渠道业务成功
                    // Any other success is reduced to code 0.
                    LivenessScanHandler.this.callback.confirm(FinanceRep.createRep(0, LivenessScanHandler.this.command));
                }else{
                    // A failure forwards the event's code and description unchanged.
                    LivenessScanHandler.this.callback.confirm(FinanceRep.createRep(event.code, event.desp, LivenessScanHandler.this.command));
                }
            }
        }).verifyFace((FragmentActivity) view.getContext(), params.verifyKey, null, null);
    }

}
