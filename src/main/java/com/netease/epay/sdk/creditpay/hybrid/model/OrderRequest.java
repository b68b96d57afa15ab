/*
 * Adds orderId and orderPlatformId, read in the overridden parseFields during base construction.
 * An absent key gives an empty string.
 */
package com.netease.epay.sdk.creditpay.hybrid.model;

import org.json.JSONObject;

public class OrderRequest extends BaseRequest {

    public String orderId;
    public String orderPlatformId;

    public OrderRequest(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseFields(JSONObject data) {
        super.parseFields(data);
        orderId = data.optString("orderId");
        orderPlatformId = data.optString("orderPlatformId");
    }
}
