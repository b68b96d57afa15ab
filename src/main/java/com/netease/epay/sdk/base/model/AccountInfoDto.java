/*
 * A single public field with a getter that returns it as stored.
 */
package com.netease.epay.sdk.base.model;

/** The user's account as the server gives it: the bound (masked) phone. */
public class AccountInfoDto {
    public String mobile;

    public String getMobile() {
        return mobile;
    }
}
