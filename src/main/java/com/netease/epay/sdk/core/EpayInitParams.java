/*
 * Holds one of two init shapes: signed init data, or a sign with its expiry and platform ids.
 * EpayHelper.initParams copies every field into the bus, so the fields the chosen constructor
 * leaves out arrive there as null.
 */
package com.netease.epay.sdk.core;

/** What the app hands the SDK before a flow: the user's credentials and the platform's sign. */
public class EpayInitParams {
    /**
     * Package-private, so code in com.netease.epay.sdk.core reads these fields directly, as
     * initParams does.
     */
    UserCredentials credentials;
    String initJson;
    String initSign;
    String sign;
    String signExpireTime;
    String appPlatformId;
    String platformTime;
    String orderPlatformId;

    /** The platform's signed init data (initJson) and its signature. */
    public EpayInitParams(UserCredentials credentials, String initJson, String initSign) {
        this.credentials = credentials;
        this.initJson = initJson;
        this.initSign = initSign;
    }

    /**
     * initParams parses signExpireTime as a number, and any other text becomes 0.
     */
    public EpayInitParams(UserCredentials credentials, String sign, String signExpireTime, String appPlatformId,
                          String platformTime, String orderPlatformId) {
        this.credentials = credentials;
        this.sign = sign;
        this.signExpireTime = signExpireTime;
        this.appPlatformId = appPlatformId;
        this.platformTime = platformTime;
        this.orderPlatformId = orderPlatformId;
    }
}
