/*
 * Receives WeChat callbacks and turns login results into event-bus messages. Intents in onCreate
 * and onNewIntent go to the shared helper's API, which calls onResp back. A failed login sends a
 * value-less signal, and a successful one sends the auth code only when its state matches the one
 * stored by WechatSdkHelper.sendLoginRequest.
 */
package com.velronex.yhp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velronex.yhp.common.BikeEvents;
import com.velronex.yhp.common.WechatSdkHelper;
import com.netease.cbgbase.common.Logger;
import com.netease.ps.unisharer.ShareEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import kotlin.jvm.internal.Intrinsics;

public final class MyWxEntryActivity extends ShareEntryActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getWxApi throws when registerWxRefresh has not yet created the API; that exception and
        // any from handleIntent are printed and dropped.
        try {
            WechatSdkHelper.Companion.getInstance().getWxApi().handleIntent(this.getIntent(), this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        super.onNewIntent(intent);

        try {
            WechatSdkHelper.Companion.getInstance().getWxApi().handleIntent(intent, this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intrinsics.checkParameterIsNotNull(baseResp, "baseResp");
        String result = "";
        // Only the four listed codes get a label; any other code leaves result empty, for example
        // "" followed by ", type=...".
        switch(baseResp.errCode) {
        case -5:
            result = "ERR_UNSUPPORT";
            break;
        case -4:
            result = "ERR_AUTH_DENIED";
            break;
        case -2:
            result = "ERR_USER_CANCEL";
            break;
        case 0:
            result = "ERR_OK";
        }

        // Only login responses are acted on; other response types are ignored.
        if(baseResp instanceof SendAuth.Resp) {
            // On failure observers get an empty-string signal on the same key the auth code uses,
            // so they have to tell the two apart by value.
            if(baseResp.errCode != 0) {
                Logger.log("MyWxEntryActivity", result + ", type=" + ((SendAuth.Resp)baseResp).getType());
                BikeEvents.instance.sendSignal("wechat_authorize_login");
                return;
            }

            String authState = WechatSdkHelper.Companion.getInstance().getAuthState();
            // A state that does not equal the one from the last login request sends nothing at
            // all, neither code nor signal.
            if(Intrinsics.areEqual(authState, ((SendAuth.Resp)baseResp).state)) {
                BikeEvents events = BikeEvents.instance;
                String key = "wechat_authorize_login";
                String code = ((SendAuth.Resp)baseResp).code;
                Intrinsics.checkExpressionValueIsNotNull(code, "baseResp.code");
                events.send(key, code);
            }
        }

    }

    /**
     * Incoming requests are accepted and ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Intrinsics.checkParameterIsNotNull(baseReq, "baseReq");
    }
}
