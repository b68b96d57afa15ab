/*
 * Gets the reply to a custom command with its payload text.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ExtendSendDataHandler {
    void onResult(int cmd, String payload, int errorCode, String errorMsg);
}
