/*
 * Carries the user's login fields as the SDK sends them, tagged with a login type.
 */
package com.netease.epay.sdk.base.core;

/** The user's login as the SDK sends it: a cookie or a token, with its login type. */
public class UserCredentialsInternal {
    public enum LoginType {
        COOKIE, TOKEN, MARKET, CHANNELWALLET
    }

    protected LoginType loginType;
    public String cookieType;
    public String cookie;
    public String token;
    public String loginId;
    public String loginToken;
    public String loginKey;

    /**
     * Leaves loginType null; only the other constructor or a subclass sets it.
     */
    public UserCredentialsInternal() {
    }

    public UserCredentialsInternal(LoginType loginType) {
        this.loginType = loginType;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
