/*
 * Reads verifyKey, orderId and appParam from the page's JSON after the base request's own fields
 * are parsed.
 */
package com.netease.epay.sdk.creditpay.hybrid.model;

import org.json.JSONObject;

/** A page's verify command: the key of the verification, and the order and app data it is for. */
public class CreditPayParams extends BaseRequest {
    public String verifyKey;
    public String orderId;
    public String appParam;

    public CreditPayParams(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseFields(JSONObject data) {
        super.parseFields(data);
        // A missing key becomes an empty string through optString, so these fields are not null
        // after parsing.
        verifyKey = data.optString("verifyKey");
        orderId = data.optString("orderId");
        appParam = data.optString("appParam");
    }
}
