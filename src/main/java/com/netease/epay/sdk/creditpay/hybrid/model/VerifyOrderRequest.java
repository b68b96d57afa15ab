/*
 * Adds verification, order, uuid, button-text and success-page fields, all read in parseFields
 * during base construction. Missing strings become empty, and a missing showSuccessPage becomes
 * false.
 */
package com.netease.epay.sdk.creditpay.hybrid.model;

import org.json.JSONObject;

public class VerifyOrderRequest extends BaseRequest {

    public String verify;
    public String attachOrderId;
    public String orderId;
    public String orderPlatformId;
    public String uuid;
    public String btnString;
    public boolean showSuccessPage;

    public VerifyOrderRequest(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseFields(JSONObject data) {
        super.parseFields(data);
        verify = data.optString("verify");
        attachOrderId = data.optString("attachOrderId");
        orderId = data.optString("orderId");
        orderPlatformId = data.optString("orderPlatformId");
        uuid = data.optString("uuid");
        btnString = data.optString("btnString");
        showSuccessPage = data.optBoolean("showSuccessPage");
    }

    /**
     * Delegates to BaseRequest, so the result is always false.
     */
    @Override
    public boolean isPending() {
        return super.isPending();
    }
}
