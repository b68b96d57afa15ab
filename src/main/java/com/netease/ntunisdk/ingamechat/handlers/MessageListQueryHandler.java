/*
 * Gets the channel messages a query returned, or an error code and message.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.ChannelMessage;

import java.util.List;

public interface MessageListQueryHandler {
    void onResult(List<ChannelMessage> messages, int errorCode, String errorMsg);
}
