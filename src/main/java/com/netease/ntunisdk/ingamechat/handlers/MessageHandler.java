/*
 * Gets whether a sent message went through, with its id.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface MessageHandler {
    void onResult(boolean done, String messageId, int errorCode, String errorMsg);
}
