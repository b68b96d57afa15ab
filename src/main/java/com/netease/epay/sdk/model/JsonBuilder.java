/*
 * Builds a new JSONObject of shared request fields on every call. The fields come from a
 * CustomerDataBus (BaseData's, unless bus replaces it), plus the app channel, the running business
 * and the SDK version. build(JSONObject) then lays the caller's fields over that set. Empty values
 * are left out rather than sent as empty strings.
 */
package com.netease.epay.sdk.model;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.core.EpayHelper;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The fields every request carries: the session's sign and credentials (and the session a
 * registration gave), order and business.
 */
public class JsonBuilder {
    private CustomerDataBus bus = BaseData.getBus();

    public JsonBuilder bus(CustomerDataBus bus) {
        // A null argument keeps the current bus instead of clearing it, so build never reads
        // fields through a null bus.
        if (bus != null) {
            this.bus = bus;
        }
        return this;
    }

    /** The business is always sent (bizType); this keeps the callers that ask for it. */
    public JsonBuilder addBizType() {
        return this;
    }

    public JSONObject build() {
        JSONObject json = new JSONObject();
        putIfSet(json, "initJson", bus.initJson);
        putIfSet(json, "initSign", bus.initSign);
        putIfSet(json, "sign", bus.sign);
        putIfSet(json, "signExpireTime", bus.signExpireTime);
        putIfSet(json, "appPlatformId", bus.appPlatformId);
        putIfSet(json, "platformTime", bus.platformTime);
        putIfSet(json, "orderPlatformId", bus.orderPlatformId);
        putIfSet(json, "orderId", bus.orderId);
        putIfSet(json, "sessionId", bus.sessionId);
        // Credentials are optional; without them the three login keys are simply absent from the
        // request.
        if (bus.userCredentials != null) {
            putIfSet(json, "cookieType", bus.userCredentials.cookieType);
            putIfSet(json, "cookie", bus.userCredentials.cookie);
            putIfSet(json, "token", bus.userCredentials.token);
        }
        putIfSet(json, "appChannel", BaseData.appChannel);
        // CoreData.biz must be set before any build, because calling a method on a null business
        // throws here.
        putIfSet(json, "bizType", CoreData.biz.getEpayNetReqVal(false));
        putIfSet(json, "sdkVersion", EpayHelper.getSdkVerisonName());
        return json;
    }

    /** The common fields, then the given ones (which win). */
    public JSONObject build(JSONObject fields) {
        JSONObject json = build();
        if (fields != null) {
            // Each given key overwrites a common key of the same name; for example, an orderId in
            // fields replaces the bus's orderId.
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                LogicUtil.jsonPut(json, key, fields.opt(key));
            }
        }
        return json;
    }

    private static void putIfSet(JSONObject json, String key, String value) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so neither one adds the
        // key.
        if (!TextUtils.isEmpty(value)) {
            LogicUtil.jsonPut(json, key, value);
        }
    }
}
