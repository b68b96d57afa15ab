/*
 * Gets the id and time of an unread-channel fetch, or an error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface FetchUnReadChannelHandler {
    void onResult(String fetchId, long ts, int errorCode, String errorMsg);
}
