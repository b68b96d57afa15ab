/*
 * Gets the outcome of renaming a channel as code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface UpdateChannelNameHandler {
    void onResult(int errorCode, String errorMsg);
}
