/*
 * Gets the outcome of marking messages read.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ReadMessageHandler {
    void onResult(int errorCode, String errorMsg);
}
