/*
 * Wraps the server's account info as the raw JSONObject, leaving each reader to pick the fields it
 * needs.
 */
package com.netease.epay.sdk.creditpay.model;

import org.json.JSONObject;

/** The user's credit pay account (get_XD_account_info.htm); the app reads its JSON as given. */
public class AccountStatus {
    public XdAccountInfo xdAccountInfo;

    public static class XdAccountInfo {
        /** The account as the server sent it. */
        public transient JSONObject originalJsonObject;
    }
}
