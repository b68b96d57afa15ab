/*
 * Plain holder with a single field; callers read url directly.
 */
package com.netease.epay.sdk.creditpay.model;

/** The address of a credit pay page the server gives. */
public class QuHuaUrl {
    public String url;
}
