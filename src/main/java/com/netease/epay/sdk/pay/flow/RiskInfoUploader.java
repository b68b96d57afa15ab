/*
 * Collects device and session signals and sends them to the server in a single request whose
 * response is ignored. The common request parameters from JsonBuilder get a riskInfo object. It
 * holds cold-start time, boot time, battery info, the payment type and the top business order id.
 * It also holds the recorded password entry and deletion timestamps and the touch records, tagged
 * with type PayOpt.
 */
package com.netease.epay.sdk.pay.flow;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.provider.EpayInitProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskInfoUploader {

    public void uploadRiskInfo(Activity activity, String payType) {
        JSONObject paramsJson = new JsonBuilder().build();
        JSONObject riskInfoJson = new JSONObject();

        try {
            riskInfoJson.put("cold_start_time", String.valueOf(EpayInitProvider.getColdTimeStamp()));
            riskInfoJson.put("recent_sys_start_time", String.valueOf(RiskUtils.bootTime()));
            riskInfoJson.put("current_battery", RiskUtils.getBatteryInfo(activity));
            riskInfoJson.put("pay_type", payType);
            riskInfoJson.put("orderId", ControllerRouter.getTopBus().orderId);
            // The timestamp lists are optional: a null or empty list leaves the key out rather
            // than sending an empty array.
            if (PayConstants2.enterPwdTimes != null && PayConstants2.enterPwdTimes.size() > 0) {
                JSONArray enterPwdTimeJsonArray = new JSONArray();
                for (String enterPwdTimeStamp : PayConstants2.enterPwdTimes) {
                    enterPwdTimeJsonArray.put(enterPwdTimeStamp);
                }
                riskInfoJson.put("enter_pwd_time", enterPwdTimeJsonArray);
            }
            if (PayConstants2.deletePwdTimes != null && PayConstants2.deletePwdTimes.size() > 0) {
                JSONArray deletePwdTimeJsonArray = new JSONArray();
                for (String deletePwdTimeStamp : PayConstants2.deletePwdTimes) {
                    deletePwdTimeJsonArray.put(deletePwdTimeStamp);
                }
                riskInfoJson.put("delete_pwd_time", deletePwdTimeJsonArray);
            }
            // Touch records are attached as stored, and left out when null.
            if (BaseData.riskTouchArray != null) {
                riskInfoJson.put("click_records", BaseData.riskTouchArray);
            }
            riskInfoJson.put("type", "PayOpt");
            paramsJson.put("riskInfo", riskInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success callback is empty, so nothing is done with the response.
        HttpClient.startRequest("upload_risk_info.htm", paramsJson, false,
                null, new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity activity, Object result) {
                    }
                }, false);
    }

}
