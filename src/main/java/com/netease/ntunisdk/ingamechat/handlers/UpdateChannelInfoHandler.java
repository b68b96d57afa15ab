/*
 * Gets the channel info after an update, or an error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.ChannelInfo;

public interface UpdateChannelInfoHandler {
    void onResult(ChannelInfo channelInfo, int errorCode, String errorMsg);
}
