/*
 * Gets the result of setting up with a token.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface SetUpHandler {
    /** 0 once the token is parsed, else the error code (10002 for a bad token). */
    void onResult(int result);
}
