/*
 * Returns the session id unchanged, or a new random UUID when it is null or empty, so every call
 * without a session gives a different token.
 */
package com.netease.epay.sdk.rephone;

import android.text.TextUtils;

import java.util.UUID;

/**
 * The token that ties a phone change's verification steps (password, SMS or face) to the change
 * itself: the session's id, or a fresh one when the flow runs without a server session.
 */
public class SessionHelper {
    public static String fromSessionId(String sessionId) {
        return TextUtils.isEmpty(sessionId) ? UUID.randomUUID().toString() : sessionId;
    }
}
