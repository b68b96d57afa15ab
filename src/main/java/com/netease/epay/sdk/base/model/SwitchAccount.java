/*
 * A plain holder of an account's two ids and whether it can be used.
 */
package com.netease.epay.sdk.base.model;

/** An account the user has paid with and may switch to, as the app hands it to the switchAccount part. */
public class SwitchAccount {
    public String accountId;
    public String displayAccountId;
    public boolean useable;
}
