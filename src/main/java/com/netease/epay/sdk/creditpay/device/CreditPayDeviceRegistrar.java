/*
 * Registers the device with the server and hands the new session id to a CreditPayCallback. The
 * login and platform data come from caller-supplied CreditPayInitParams, or are built from
 * CreditPayState when none were given. registerDevice puts risk info and a device id in BaseData
 * and resolves initParams. fillRequest then fills the common parameters from initParams. The
 * request "device_regist.htm" is posted with no activity and a final flag of false. Unlike
 * CookieDeviceRegistrar, it writes nothing to CreditPayState and makes no cookie request.
 */
package com.netease.epay.sdk.creditpay.device;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.creditpay.CreditPayCommonParams;
import com.netease.epay.sdk.creditpay.CreditPayInitParams;
import com.netease.epay.sdk.creditpay.CreditPayState;
import com.netease.epay.sdk.model.RegisterData;
import com.netease.mobsecurity.interfacejni.SecruityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditPayDeviceRegistrar {

    private Context context;
    private CreditPayInitParams initParams;
    private CreditPayCallback callback;

    public interface CreditPayCallback {
        void onSuccess(String sessionId,String username);

        void onFailure(NewBaseResponse failureResp);
    }

    /**
     * The CookieSyncManager instance is created from the application context; any exception there
     * is printed and ignored. The static BaseData app fields are overwritten here too. initParams
     * may be null.
     */
    public CreditPayDeviceRegistrar(Context context, CreditPayCallback callback, CreditPayInitParams initParams) {
        if (context != null) {
            try {
                CookieSyncManager.createInstance(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.context = context;
        this.callback = callback;
        this.initParams = initParams;
        BaseData.appId = context.getPackageName();
        BaseData.appNameFromSelf = AppUtils.getApplicationName(context);
        BaseData.appVersionFromSelf = AppUtils.getAppVersionName(context);
    }

    public void registerDevice() {
        SecruityInfo secruityInfo = new SecruityInfo(context.getApplicationContext());
        LogicUtil.initRiskInfo(secruityInfo, context);
        BaseData.deviceId = secruityInfo.getUUID(101);
        // Built only on the first call with null initParams. After that the built object is
        // reused, so later changes to CreditPayState are not seen by this instance. A stored
        // cookie selects cookie login; otherwise token login with loginId, loginToken and loginKey
        // is used.
        if (initParams == null) {
            CreditPayInitParams.UserLoginDto user = TextUtils.isEmpty(CreditPayState.cookie) ? CreditPayInitParams.UserLoginDto.initWithToken(CreditPayState.loginId, CreditPayState.loginToken, CreditPayState.loginKey)
                    : CreditPayInitParams.UserLoginDto.initWithCookie(CreditPayState.cookieKey, CreditPayState.cookie);

            // Without appParam, the form with platform sign, expiry, platformId and timestamp is
            // used. With a non-empty appParam, only the user, appParam and platformSign are
            // passed.
            if (TextUtils.isEmpty(CreditPayState.appParam)) {
                initParams = new CreditPayInitParams(user, CreditPayState.platformSign, CreditPayState.platformSignExpireTime,
                        CreditPayState.platformId, CreditPayState.timeStamp);
            } else {
                initParams = new CreditPayInitParams(user, CreditPayState.appParam, CreditPayState.platformSign);
            }
        }
        JSONObject json = new CreditPayCommonParams().buildParams();
        try {
            // fillRequest changes json in place, so its return value is not needed. A JSON error
            // is printed and the request is still sent.
            fillRequest(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.startRequest("device_regist.htm", json, false, null, new NetCallback<RegisterData>() {
            @Override
            public void success(FragmentActivity bindingActivity, RegisterData registerData) {
                // Only the session id is forwarded; the user name argument is always null here.
                callback.onSuccess(registerData.sessionId,null);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse apiFailureResp) {
                callback.onFailure(apiFailureResp);
                return true;
            }
        }, false);
    }

    /**
     * Needs initParams to be set by the constructor or by registerDevice before it runs. It
     * returns the same object it filled.
     */
    private JSONObject fillRequest(JSONObject json) throws JSONException {
        // For a null argument, a new empty object is returned and nothing is filled.
        if (json == null) {
            return new JSONObject();
        }
        json.remove("sessionId");
        json.put("riskInfo", BaseData.riskInfo);
        json.put("deviceId", BaseData.deviceId);
        json.put("sessionExpiredLevel", "middle");
        // The cookie wins when initParams has one; otherwise loginId and loginToken are sent.
        if (TextUtils.isEmpty(initParams.getCookie())) {
            json.put("loginId", initParams.getLoginId());
            json.put("loginToken", initParams.getLoginToken());
        } else {
            json.put("cookie", initParams.getCookie());
            json.put("cookieType", initParams.getCookieKey());
        }

        json.put("appPlatformTime", initParams.getTimeStamp());
        json.put("appPlatformSign", initParams.getPlatformSign());
        json.put("appPlatformSignExpireTime", initParams.getPlatformSignExpireTime());
        // The same getAppPlatformId value is sent under both the "platformId" and "appPlatformId"
        // keys.
        json.put("platformId", initParams.getAppPlatformId());
        json.put("appPlatformId", initParams.getAppPlatformId());

        if (!TextUtils.isEmpty(initParams.getAppParam())) {
            json.put("appParam", initParams.getAppParam());
        }
        return json;
    }
}
