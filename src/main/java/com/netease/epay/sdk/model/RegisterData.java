/*
 * A plain carrier with no logic; whoever handles the registration answer reads its two fields.
 */
package com.netease.epay.sdk.model;

/** The answer to a device registration: the new session and the account it belongs to. */
public class RegisterData {
    public String sessionId;
    public String accountId;
}
