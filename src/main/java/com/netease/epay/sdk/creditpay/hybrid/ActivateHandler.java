package com.netease.epay.sdk.creditpay.hybrid;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.creditpay.activate.QuHuaManager;
import com.netease.epay.sdk.creditpay.hybrid.model.QuotaInfo;

import org.json.JSONObject;

public class ActivateHandler extends BaseHybridHandler {

    private QuotaInfo activateParams;

    @Override
    protected void handleMessage(WebView view, String bridgeName, JSONObject msg, JsCallback callback) {
        // An account that is already activated is answered with 3 and no result is sent.
        if (msg == null || (activateParams = new QuotaInfo(msg)).isActivated()) {
            callback.confirm(FinanceRep.createRep(3, bridgeName));
            return;
        }

        callback.confirm(FinanceRep.createRep(0, bridgeName));
        // The page is answered first; the activation status is then the result code, with 3
        // meaning success and the quota as its description.
        QuHuaManager.getInstance().notifyResultCode(view.getContext(), activateParams.activateStatus, activateParams.quota);
    }
}
