/*
 * Gets the outcome of leaving a channel as an error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ChannelLeaveHandler {
    void onResult(int errorCode, String errorMsg);
}
