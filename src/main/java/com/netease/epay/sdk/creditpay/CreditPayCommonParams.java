/*
 * Builds the JSON body of fields shared by credit-pay requests from the static values in
 * CreditPayState and BaseData, with appMeta and deviceInfo as nested objects.
 */
package com.netease.epay.sdk.creditpay;

import android.os.Build;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditPayCommonParams {
    public JSONObject buildParams(){
        try {
            JSONObject params = new JSONObject();
            params.put("platformId",CreditPayState.platformId);
            params.put("sdkVersion","android7.1.0");
            params.put("appName",BaseData.appNameFromSelf);
            params.put("appVersion",BaseData.appVersionFromSelf);
            params.put("appPlatformId",CreditPayState.appPlatformId);
            params.put("productName",BaseData.productName);

            JSONObject appMetaJson = new JSONObject();
            appMetaJson.put("appId",BaseData.appId);
            appMetaJson.put("appName",BaseData.appNameFromSelf);
            appMetaJson.put("appVersion",BaseData.appVersionFromSelf);
            params.put("appMeta",appMetaJson);

            params.put("sessionId",CreditPayState.sessionId);

            // orderId is added only when it is non-empty, so a request made before an order exists
            // carries no orderId key at all.
            if(!TextUtils.isEmpty(CreditPayState.orderId)){
                params.put("orderId",CreditPayState.orderId);
            }


            JSONObject deviceInfoJson = new JSONObject();
            deviceInfoJson.put("deviceId", BaseData.deviceId);
            deviceInfoJson.put("antiSpamInfo",BaseData.riskInfo);
            deviceInfoJson.put("model", BaseConstants.PHONE_MODEL_NAME);
            // The system version sent is the numeric API level, for example "29", not the release
            // name.
            deviceInfoJson.put("systemVersion",String.valueOf(Build.VERSION.SDK_INT));
            params.put("deviceInfo",deviceInfoJson);

            return params;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the partly filled object is dropped and an empty JSONObject is
        // returned, so callers never receive null.
        return new JSONObject();
    }
}
