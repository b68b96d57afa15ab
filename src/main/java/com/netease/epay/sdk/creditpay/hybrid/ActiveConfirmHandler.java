/*
 * Bridge handler that confirms an activation ID from the web page. It sets the session, user
 * cookie and platform signature from the message, runs QvhuaHelper's activeConfirmID, and answers
 * the page once the business result arrives. A missing message, or one whose parsed params report
 * pending, is answered at once with code 3.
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
import com.netease.epay.sdk.creditpay.hybrid.model.ConfirmParams;
import com.netease.epay.sdk.model.KylinRedirectResp;

import org.json.JSONObject;

public class ActiveConfirmHandler extends BaseHybridHandler {

    private ConfirmParams loanRequest;
    private JsCallback callback;
    private String bridgeName;

    @Override
    public void handleMessage(WebView view, String bridgeName, JSONObject msg, JsCallback callback) {
        if (msg == null || (loanRequest = new ConfirmParams(msg)).isPending()) {
            callback.confirm(FinanceRep.createRep(3, bridgeName));
            return;
        }

        // Kept in fields because the result arrives later and reads them at that time. A newer
        // message on the same instance therefore redirects where an earlier pending result is
        // answered.
        this.bridgeName = bridgeName;
        this.callback = callback;

        EpayHelper.initSession(loanRequest.appPlatformId, loanRequest.platformTime);
        EpayHelper.initUserByCookie(loanRequest.cookie, loanRequest.cookieType);
        EpayHelper.initPlatform(loanRequest.sign, loanRequest.platformSignExpireTime, loanRequest.appPlatformId);

        QvhuaHelper.getInstance(new CreditPayQvhuaCallback(bridgeName) {
            @Override
            public void onBizResult(EpayEvent event, String altbizID) {
                // A successful result carrying KylinData, and any failure, pass the event's own
                // code and description back; other successes answer with code 0.
                if (event.isSucc && event.obj instanceof KylinRedirectResp.KylinData) {
                    ActiveConfirmHandler.this.callback.confirm(FinanceRep.createRep(event.code, event.desp, ActiveConfirmHandler.this.bridgeName));
                } else if (event.isSucc) {
                    ActiveConfirmHandler.this.callback.confirm(FinanceRep.createRep(0, ActiveConfirmHandler.this.bridgeName));
                } else {
                    ActiveConfirmHandler.this.callback.confirm(FinanceRep.createRep(event.code, event.desp, ActiveConfirmHandler.this.bridgeName));
                }
            }
        }).activeConfirmID((FragmentActivity) view.getContext(), loanRequest.confirmId, loanRequest.confirmData, null);
    }
}
