/*
 * Plain holder: the cookie string and its type, paired as one login.
 */
package com.netease.epay.sdk.creditpay.model;

/** The login cookie the server gives for a login token. */
public class GetCookieByTokenResp {
    public String cookie;
    public String cookieType;
}
