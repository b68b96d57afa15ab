/*
 * Adds order ids, an attached order id and a success-page flag. All are read in parseFields while
 * the base constructor runs.
 */
package com.netease.epay.sdk.creditpay.hybrid.model;

import org.json.JSONObject;

public class PaymentOrderRequest extends BaseRequest {

    public String orderId;
    public String orderPlatformId;
    public String attachOrderId;
    public boolean showSuccessPage;

    public PaymentOrderRequest(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseFields(JSONObject data) {
        super.parseFields(data);
        orderId = data.optString("orderId");
        orderPlatformId = data.optString("orderPlatformId");
        attachOrderId = data.optString("attachOrderId");
        // optBoolean yields false when the key is absent or not a boolean or the text "true" or
        // "false".
        showSuccessPage = data.optBoolean("showSuccessPage");
    }
}
