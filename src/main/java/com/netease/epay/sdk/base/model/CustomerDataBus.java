/*
 * Carries one flow's identity, order and sign data as public fields. deepCopy lets a flow work on
 * its own copy of them.
 */
package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

/** The data one flow runs with: who pays, for which order, with which platform sign. */
public class CustomerDataBus {
    public UserCredentialsInternal userCredentials;
    public String initJson;
    public String initSign;
    public String sign;
    public String signExpireTime;
    public String appPlatformId;
    public String platformTime;
    public String orderPlatformId;
    public String orderId;
    public String accountId;
    public String displayAccountId;
    public String sessionId;
    /**
     * HttpClient sets this from the server's persistent cookie, in epoch milliseconds.
     */
    public long epayCookieExpTimeStamp;

    /** A copy a flow may change without touching this bus; the credentials are shared. */
    public CustomerDataBus deepCopy() {
        CustomerDataBus copy = new CustomerDataBus();
        // getFields sees only public fields, so only public fields are copied. References such as
        // userCredentials end up shared, and the strings are immutable.
        for (java.lang.reflect.Field field : CustomerDataBus.class.getFields()) {
            try {
                field.set(copy, field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return copy;
    }

    /** True once the app has handed in credentials or its signed init data. */
    public boolean hasSession() {
        // Either source alone is enough; an empty initJson counts as absent.
        return userCredentials != null || !TextUtils.isEmpty(initJson);
    }
}
