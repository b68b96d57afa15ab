/*
 * Reads activateStatus, defaulting to -1, and quota, defaulting to null, from a JSON object.
 */
package com.netease.epay.sdk.creditpay.hybrid.model;

import org.json.JSONObject;

public class QuotaInfo {

    public int activateStatus;
    public String quota;

    public QuotaInfo(JSONObject data) {
        activateStatus = data.optInt("activateStatus", -1);
        quota = data.optString("quota", null);
    }

    public boolean isActivated() {
        return false;
    }
}
