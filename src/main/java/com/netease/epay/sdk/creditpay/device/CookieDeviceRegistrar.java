/*
 * Registers the device with the server and, when needed, trades the stored login token for a
 * cookie. The result reaches the caller through RegisterCallback. registerDevice gathers risk info
 * and a device id and builds a request from static CreditPayState and BaseData fields. It posts
 * "device_regist.htm", stores the returned session and account in CreditPayState, then calls
 * fetchCookie. fetchCookie either posts "get_cookie_by_token.htm" and saves the cookie, or reports
 * success at once. Because every input comes from shared static state, the login fields in
 * CreditPayState must be filled before registerDevice is called.
 */
package com.netease.epay.sdk.creditpay.device;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.creditpay.CreditPayCommonParams;
import com.netease.epay.sdk.creditpay.CreditPayState;
import com.netease.epay.sdk.creditpay.model.GetCookieByTokenResp;
import com.netease.epay.sdk.model.RegisterData;
import com.netease.mobsecurity.interfacejni.SecruityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieDeviceRegistrar {

    private Context context;
    private RegisterCallback callback;

    /**
     * Passed as the last argument of every HttpClient.startRequest call this class makes, for both
     * the registration and the cookie request.
     */
    private boolean showProgress = true;
    /**
     * When false, fetchCookie sends no cookie request and reports success straight after
     * registration.
     */
    private boolean needCookie = true;

    public interface RegisterCallback {
        void onSuccess();

        void onFailure(NewBaseResponse failureResp);
    }

    /**
     * Besides keeping the arguments, it overwrites the static BaseData app id, name and version
     * for all later requests. The context must not be null, since getPackageName is called on it.
     */
    public CookieDeviceRegistrar(Context context, RegisterCallback callback) {
        this.context = context;
        this.callback = callback;
        BaseData.appId = context.getPackageName();
        BaseData.appNameFromSelf = AppUtils.getApplicationName(context);
        BaseData.appVersionFromSelf = AppUtils.getAppVersionName(context);
    }

    /**
     * Delegates first, so BaseData is filled before the two flags replace their defaults of true.
     */
    public CookieDeviceRegistrar(Context context, RegisterCallback callback, boolean showProgress, boolean needCookie) {
        this(context, callback);
        this.showProgress = showProgress;
        this.needCookie = needCookie;
    }

    /**
     * Reached only from a successful registration. The request is sent only when no cookie is
     * stored and needCookie is true. For example, with a cookie already held, or with needCookie
     * false, onSuccess fires with no second request.
     */
    private void fetchCookie() {
        if (TextUtils.isEmpty(CreditPayState.cookie) && needCookie) {
            JSONObject json = new CreditPayCommonParams().buildParams();
            LogicUtil.jsonPut(json, "loginId", CreditPayState.loginId);
            LogicUtil.jsonPut(json, "loginToken", CreditPayState.loginToken);
            LogicUtil.jsonPut(json, "loginKey", CreditPayState.loginKey);
            // An activity is handed to the client only when the context is an SdkActivity; any
            // other context gives null.
            HttpClient.startRequest("get_cookie_by_token.htm", json, false,
                    context instanceof SdkActivity ? (SdkActivity) context : null, new NetCallback<GetCookieByTokenResp>() {
                        @Override
                        public void success(FragmentActivity bindingActivity, GetCookieByTokenResp getCookieByTokenResp) {
                            // The response's cookieType is saved as CreditPayState.cookieKey, the
                            // field registerDevice sends as "cookieType" on a later call.
                            CreditPayState.cookie = getCookieByTokenResp.cookie;
                            CreditPayState.cookieKey = getCookieByTokenResp.cookieType;
                            callback.onSuccess();
                        }

                        @Override
                        public boolean parseFailureBySelf(NewBaseResponse apiFailureResp) {
                            callback.onFailure(apiFailureResp);
                            return true;
                        }
                    }, showProgress);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Risk info and the device id must be set up before the JSON is built, because both
     * BaseData.riskInfo and BaseData.deviceId are read into it below.
     */
    public void registerDevice() {
        SecruityInfo secruityInfo = new SecruityInfo(context.getApplicationContext());
        LogicUtil.initRiskInfo(secruityInfo, context);
        BaseData.deviceId = secruityInfo.getUUID(101);
        JSONObject json = new CreditPayCommonParams().buildParams();
        try {
            // Drops any sessionId added by the common parameters; the response supplies a new one.
            json.remove("sessionId");
            json.put("deviceId", BaseData.deviceId);
            // A stored cookie takes priority. Without one, loginId and loginToken are sent
            // instead. loginKey is not sent here, although fetchCookie sends it.
            if (TextUtils.isEmpty(CreditPayState.cookie)) {
                json.put("loginId", CreditPayState.loginId);
                json.put("loginToken", CreditPayState.loginToken);
            } else {
                json.put("cookie", CreditPayState.cookie);
                json.put("cookieType", CreditPayState.cookieKey);
            }
            json.put("sessionExpiredLevel", "middle");
            json.put("appPlatformTime", CreditPayState.timeStamp);
            json.put("appPlatformSign", CreditPayState.platformSign);
            json.put("appPlatformSignExpireTime", CreditPayState.platformSignExpireTime);
            json.put("riskInfo", BaseData.riskInfo);
            if (!TextUtils.isEmpty(CreditPayState.appParam)) {
                json.put("appParam", CreditPayState.appParam);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.startRequest("device_regist.htm", json, false,
                context instanceof SdkActivity ? (SdkActivity) context : null, new NetCallback<RegisterData>() {
                    @Override
                    public void success(FragmentActivity bindingActivity, RegisterData registerData) {
                        // Saved before fetchCookie runs; the response's accountId becomes
                        // CreditPayState.userName.
                        CreditPayState.sessionId = registerData.sessionId;
                        CreditPayState.userName = registerData.accountId;
                        fetchCookie();
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse apiFailureResp) {
                        callback.onFailure(apiFailureResp);
                        return true;
                    }
                }, showProgress);
    }
}
