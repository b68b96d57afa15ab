/*
 * Reads confirmId and confirmData from the page's JSON after the base request fields.
 */
package com.netease.epay.sdk.creditpay.hybrid.model;

import org.json.JSONObject;

/** A page's identity confirmation: which confirmation, and its data. */
public class ConfirmParams extends BaseRequest {
    public String confirmId;
    public String confirmData;

    public ConfirmParams(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseFields(JSONObject data) {
        super.parseFields(data);
        // optString yields an empty string, not null, when a key is absent.
        confirmId = data.optString("confirmId");
        confirmData = data.optString("confirmData");
    }
}
