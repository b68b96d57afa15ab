/*
 * Base for page message models built from a JSON object. The constructor hands the data to
 * BaseMsg, then calls parseFields, which subclasses override to read extra keys after calling
 * super. Missing keys become empty strings through optString.
 */
package com.netease.epay.sdk.creditpay.hybrid.model;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public abstract class BaseRequest extends BaseMsg {

    public String appPlatformId;
    public String platformTime;
    public String platformSignExpireTime;
    public String sign;
    public String cookie;
    public String cookieType;

    public BaseRequest(JSONObject data) {
        super(data);
        // Runs during the superclass constructor, before subclass field initializers. Subclass
        // fields therefore carry no initializers, which would overwrite the parsed values. data
        // must not be null.
        parseFields(data);
    }

    protected void parseFields(JSONObject data) {
        appPlatformId = data.optString("appPlatformId");
        platformTime = data.optString("platformTime");
        platformSignExpireTime = data.optString("platformSignExpireTime");
        sign = data.optString("sign");
        cookie = data.optString("cookie");
        cookieType = data.optString("cookieType");
    }

    /**
     * Returns false at this level; subclasses may override it.
     */
    public boolean isPending () {
        return false;
    }

}
