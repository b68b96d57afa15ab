/*
 * Receives a server error code with its message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface ServerErrorHandler {
    void onServerError(int errorCode, String errorMsg);
}
