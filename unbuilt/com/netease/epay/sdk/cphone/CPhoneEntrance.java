/*
 * Runs a server-side phone check for a payment. start stores the context and asks the pre-risk
 * endpoint whether the device's phone number needs checking. QuickLogin then fetches tokens for
 * the number the server returns, and sendToken posts them to the check endpoint. Each outcome is
 * handed to the controller callback as a BaseEvent through deal, with "000000" on success.
 * getToken later reads the context from start, so start must be the first call.
 */
package com.netease.epay.sdk.cphone;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.cphone.model.PreRiskResp;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CPhoneEntrance implements IBizEntrance {

    /**
     * Action name on the event sent to PacManHelper when QuickLogin fails to return a token.
     */
    private static final String ACTION_CPHONE_ERROR = "YDSimError";
    private static final String BUSINESS_ID = "YOUR_QUICKLOGIN_BUSINESS_ID";

    Context context;
    private String payMethod;
    private String quickPayId;
    private String businessId;
    private ControllerCallback callback = null;// 控制器的callback

    @Keep
    public CPhoneEntrance(JSONObject requestParams, ControllerCallback callback) {
        this.callback = callback;
        // optString yields an empty string for a missing key, so these fields are null only when
        // requestParams itself is null.
        if (requestParams != null) {
            payMethod = requestParams.optString("payMethod");
            quickPayId = requestParams.optString("quickPayId");
            businessId = requestParams.optString("businessId");
        }
    }

    private void deal(BaseEvent event) {
        // With no callback, results are dropped silently.
        if (callback != null) {
            callback.dealResult(new ControllerResult(event));
        }
    }

    private void getToken(String phoneNo) {
        // An empty or null number from the server ends the flow with "-101" before QuickLogin is
        // touched.
        if (TextUtils.isEmpty(phoneNo)) {
            deal(new BaseEvent("-101", "pre risk phone is empty"));
            return;
        }
        QuickLogin quickLogin;
        try {
            quickLogin = QuickLogin.getInstance(context.getApplicationContext(), businessId);
        } catch (Exception e) {
            e.printStackTrace();
            deal(new BaseEvent("000000", "init QuickLogin error:" + e.getMessage()));
            return;
        }
        quickLogin.getToken(phoneNo, new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String simToken, String accessToken) {
                sendToken(simToken, accessToken);
            }

            @Override
            public void onGetTokenError(String simToken, String code) {
                String errorDes = "get nis token error:" + code;
                LogUtil.e(errorDes);

                // The failure is logged, reported as an event carrying the QuickLogin code, and
                // then passed to the caller as "-101" with that code as description.
                Watch.Builder builder = new SWBuilder();
                builder.action(ACTION_CPHONE_ERROR).errorDes(errorDes);
                PacManHelper.eat(builder.build());

                deal(new BaseEvent("-101", code));
            }
        });
    }

    private void queryRiskPhone() {
        // JsonBuilder supplies the base request object; the pay method and quick-pay id are added
        // on top of it.
        JSONObject requestParams = new JsonBuilder()
                .build();
        try {
            requestParams.put("payMethod", payMethod);
            requestParams.put("quickPayId", quickPayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.startRequest("pre_check_risk.data", requestParams, false, null, new NetCallback<PreRiskResp>() {
            @Override
            public void success(FragmentActivity activity, PreRiskResp resultObj) {
                // The token step runs only when the response asks for a phone check.
                if (resultObj != null && resultObj.needCheckPhoneNo) {
                    getToken(resultObj.phoneNo);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse netResponse) {
                // Server failures go straight to the caller with the server's retcode and retdesc.
                if (netResponse != null) {
                    deal(new BaseEvent(netResponse.retcode, netResponse.retdesc));
                }
                return true;
            }
        }, false);
    }

    private void sendToken(String simToken, String accessToken) {
        JSONObject requestParams = new JsonBuilder()
                .build();
        try {
            requestParams.put("accessToken", accessToken);
            requestParams.put("simToken", simToken);
            requestParams.put("payMethod", payMethod);
            requestParams.put("quickPayId", quickPayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.startRequest("check_device_phone_no.data", requestParams, false,
                null, new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity activity, Object resultObj) {
                        // The check endpoint's response body is not read; reaching success alone
                        // counts as passing.
                        deal(new BaseEvent("000000", ""));
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse netResponse) {
                        if (netResponse != null) {
                            deal(new BaseEvent(netResponse.retcode, netResponse.retdesc));
                        }
                        return true;
                    }
                }, false);
    }

    @Override
    @Keep
    public void start(Context context) {
        this.context = context;
        // Only a null businessId takes the default; an empty string from requestParams is kept.
        if (businessId == null) {
            businessId = BUSINESS_ID;
        }
        queryRiskPhone();
    }

}
