/*
 * Gets the outcome of removing a member as code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface KickMemberHandler {
    void onResult(int errorCode, String errorMsg);
}
