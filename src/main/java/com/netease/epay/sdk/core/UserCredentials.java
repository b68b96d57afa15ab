/*
 * Builds credentials for a cookie login: the type is fixed to LoginType.COOKIE and the given
 * cookie type and value are stored unchanged.
 */
package com.netease.epay.sdk.core;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

public class UserCredentials extends UserCredentialsInternal {

    public static UserCredentials initWithCookie(String cookieType, String cookie) {
        UserCredentials credentials = new UserCredentials();
        credentials.loginType = LoginType.COOKIE;
        credentials.cookieType = cookieType;
        credentials.cookie = cookie;
        return credentials;
    }
}
