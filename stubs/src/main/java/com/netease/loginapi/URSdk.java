// Stand-in for the URS sign-in SDK (com.netease.loginapi, the maker's own sign-in service, not served and not rebuilt).
// It answers from local settings instead of the sign-in server: the accounts and passwords in
// ACCOUNTS (which the app or a test sets), the tokens it issued after a login, and the SMS codes it
// "sent" (SENT_SMS_CODES, as the phone would receive them). Answers come on the main thread, as a
// network SDK posts them. Codes: 420 no such account, 460 wrong password, 635 wrong SMS code,
// 400 unknown or expired token.
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class URSdk {
    /** account name (mail address or mobile number) -> password */
    public static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    /** mobile number -> the last SMS code sent to it */
    public static final Map<String, String> SENT_SMS_CODES = new ConcurrentHashMap<>();
    /** token -> account name */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** product -> the login of its last sign-in through an API attached for that product */
    public static final Map<String, NEConfig> CONFIGS = new ConcurrentHashMap<>();

    public static URSAPI attach(URSAPICallback callback) {
        return new URSAPI(callback);
    }

    public static URSAPI attach(String product, URSAPICallback callback) {
        return new URSAPI(product, callback);
    }

    public static NEConfig getConfig(String product) {
        return CONFIGS.get(product);
    }
}
