/*
 * One action ties a login request to its reply. It subscribes to the "wechat_authorize_login"
 * event and then asks WechatSdkHelper to send the request. The first event answers the callback
 * and removes the observer.
 */
package com.velronex.yhp.router;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;

import com.velronex.yhp.common.BikeEvents;
import com.velronex.yhp.common.WechatSdkHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * xrouter://wechat/authorize_login: asks WeChat for a login code and answers {"code"} when
 * MyWxEntryActivity sends the reply on "wechat_authorize_login" (an empty code is a failure).
 */
public final class WxAuthLoginRoute extends PathRouter {

    public static final WxAuthLoginRoute INSTANCE = new WxAuthLoginRoute();

    private WxAuthLoginRoute() {
        super("wechat", "xrouter");
        addHandler(new ActionBase("authorize_login") {
            /** The request waiting for its reply: a new request replaces it. */
            private Observer<Object> pending;

            @Override
            public void handle(RouterRequest request, final Router.Callback2 callback) {
                // Dropping the earlier observer means an earlier caller whose reply has not come
                // yet never gets an answer.
                if (pending != null) {
                    BikeEvents.instance.removeObserver("wechat_authorize_login", pending);
                }
                // Observing before sending the request keeps a fast reply from being missed.
                BikeEvents.instance.observe("wechat_authorize_login", pending = new Observer<Object>() {
                    @Override
                    public void onChanged(Object code) {
                        BikeEvents.instance.removeObserver("wechat_authorize_login", this);
                        try {
                            // String.valueOf turns a null code into "null", which is not empty, so
                            // only an empty string is reported as failure.
                            callback.onResult(!TextUtils.isEmpty(String.valueOf(code)), new JSONObject().put("code", code));
                        } catch (JSONException e) {
                            callback.onResult(false, null);
                        }
                    }
                });
                WechatSdkHelper.Companion.getInstance().sendLoginRequest(request.getContext());
            }
        });
    }
}
