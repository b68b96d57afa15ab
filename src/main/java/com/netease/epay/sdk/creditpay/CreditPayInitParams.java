/*
 * Carries the login and platform-signing values that a credit-pay session starts with. It is built
 * either from a UserLoginDto plus separate signature fields or from an appParam JSON string, and
 * moves between screens as a Parcelable. CreditPay copies platformId and orderId out of it into
 * CreditPayState, using getPlatformId's fallback to appPlatformId. writeToParcel and the Parcel
 * constructor handle the same twelve strings in the same order, so any added field must go in at
 * the same position in both.
 */
package com.netease.epay.sdk.creditpay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditPayInitParams implements Parcelable {
    public static final Creator<CreditPayInitParams> CREATOR = new Creator<CreditPayInitParams>() {
        @Override
        public CreditPayInitParams createFromParcel(Parcel parcel) {
            return new CreditPayInitParams(parcel);
        }

        @Override
        public CreditPayInitParams[] newArray(int i) {
            return new CreditPayInitParams[i];
        }
    };
    private String loginToken;
    private String loginId;
    private String loginKey;
    private String cookieKey;
    private String cookie;
    private String platformSignExpireTime;
    private String platformSign;
    private String appPlatformId;
    private String timeStamp;
    private String appParam;
    private String platformId;
    private String orderId;

    /**
     * Sets the four signature fields through the private constructor first; a null user leaves all
     * login fields null, and platformId, orderId and appParam are always null here.
     */
    public CreditPayInitParams(UserLoginDto user, String platformSign, String platformSignExpireTime, String appPlatformId, String timeStamp) {
        this(platformSign, platformSignExpireTime, appPlatformId, timeStamp);
        if (user != null) {
            cookie = user.cookie;
            cookieKey = user.cookieKey;
            loginId = user.loginId;
            loginToken = user.loginToken;
            loginKey = user.loginKey;
        }
    }

    /**
     * Takes only loginKey from the user; the other login values, platform ids, times and orderId
     * come from the JSON. A null appParam returns right after loginKey, so even platformSign stays
     * unset.
     */
    public CreditPayInitParams(UserLoginDto user, String appParam, String platformSign) {
        if (user != null) {
            loginKey = user.loginKey;
        }
        if (appParam == null) {
            return;
        }
        try {
            // optString gives "" for an absent key, so keys missing from the JSON become empty
            // strings, not null. Malformed JSON throws here, before any field is set, leaving
            // everything but loginKey null.
            JSONObject jsonObject = new JSONObject(appParam);
            loginId = jsonObject.optString("loginId");
            loginToken = jsonObject.optString("loginToken");
            cookie = jsonObject.optString("cookie");
            // Three JSON names differ from the fields: cookieType feeds cookieKey, appPlatformTime
            // feeds timeStamp and appPlatformSignExpireTime feeds platformSignExpireTime.
            cookieKey = jsonObject.optString("cookieType");
            appPlatformId = jsonObject.optString("appPlatformId");
            platformId = jsonObject.optString("platformId");
            timeStamp = jsonObject.optString("appPlatformTime");
            platformSignExpireTime = jsonObject.optString("appPlatformSignExpireTime");
            orderId = jsonObject.optString("orderId");
            this.platformSign = platformSign;
            this.appParam = appParam;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private CreditPayInitParams(String platformSign, String platformSignExpireTime, String appPlatformId, String timeStamp) {
        this.platformSign = platformSign;
        this.platformSignExpireTime = platformSignExpireTime;
        this.appPlatformId = appPlatformId;
        this.timeStamp = timeStamp;
    }

    protected CreditPayInitParams(Parcel in) {
        loginToken = in.readString();
        loginId = in.readString();
        loginKey = in.readString();
        cookieKey = in.readString();
        cookie = in.readString();
        platformSign = in.readString();
        platformSignExpireTime = in.readString();
        appPlatformId = in.readString();
        timeStamp = in.readString();
        appParam = in.readString();
        platformId = in.readString();
        orderId = in.readString();
    }

    public String getLoginToken() {
        return this.loginToken;
    }

    public String getLoginId() {
        return this.loginId;
    }

    public String getLoginKey() {
        return this.loginKey;
    }

    public String getCookieKey() {
        return this.cookieKey;
    }

    public String getCookie() {
        return this.cookie;
    }

    public String getAppPlatformId() {
        return this.appPlatformId;
    }

    public String getAppParam() {
        return this.appParam;
    }

    public String getPlatformSign() {
        return this.platformSign;
    }

    public String getPlatformSignExpireTime() {
        return this.platformSignExpireTime;
    }

    public String getTimeStamp() {
        return this.timeStamp;
    }

    public String getPlatformId() {
        // A null or empty platformId falls back to appPlatformId; with platformId "" from JSON and
        // appPlatformId "p1", the result is "p1".
        return platformId != null && platformId.length() != 0 ? platformId : appPlatformId;
    }

    public String getOrderId() {
        return orderId;
    }

    public CreditPayInitParams initOrderInfo(String platformId, String orderId) {
        // Only empty fields are filled, so with orderId "A1" already parsed and "B2" passed in,
        // orderId stays "A1".
        if (TextUtils.isEmpty(this.orderId)) {
            this.orderId = orderId;
        }
        if (TextUtils.isEmpty(this.platformId)) {
            this.platformId = platformId;
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor read for read, since the strings are taken
        // back by position.
        parcel.writeString(loginToken);
        parcel.writeString(loginId);
        parcel.writeString(loginKey);
        parcel.writeString(cookieKey);
        parcel.writeString(cookie);
        parcel.writeString(platformSign);
        parcel.writeString(platformSignExpireTime);
        parcel.writeString(appPlatformId);
        parcel.writeString(timeStamp);
        parcel.writeString(appParam);
        parcel.writeString(platformId);
        parcel.writeString(orderId);
    }

    /**
     * Login values for the first CreditPayInitParams constructor, made only through its two
     * factories; each factory sets its own fields and leaves the rest null.
     */
    public static class UserLoginDto {
        protected String loginToken;
        protected String loginId;
        protected String loginKey;
        protected String cookieKey;
        protected String cookie;

        private UserLoginDto() {
        }

        @Keep
        public static UserLoginDto initWithCookie(String cookieKey, String cookie) {
            UserLoginDto user = new UserLoginDto();
            user.cookieKey = cookieKey;
            user.cookie = cookie;
            return user;
        }

        @Keep
        public static UserLoginDto initWithToken(String tokenId, String token, String loginKey) {
            // tokenId is stored as loginId and token as loginToken.
            UserLoginDto user = new UserLoginDto();
            user.loginToken = token;
            user.loginId = tokenId;
            user.loginKey = loginKey;
            return user;
        }
    }
}
