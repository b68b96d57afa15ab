/*
 * Adds a uuid string read during base construction; an absent key gives an empty string.
 */
package com.netease.epay.sdk.creditpay.hybrid.model;

import org.json.JSONObject;

public class UuidRequest extends BaseRequest {

    public String uuid;

    public UuidRequest(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseFields(JSONObject data) {
        super.parseFields(data);
        uuid = data.optString("uuid");
    }
}
