/*
 * Gets the outcome of a received-message report as code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ReceivedMessageHandler {
    void onResult(int errorCode, String errorMsg);
}
