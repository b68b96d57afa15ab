/*
 * Gets a channel's info, the counterpart's channel info and the summary, or an error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.ChannelSummary;

public interface ChannelInfoHandler {
    void onResult(ChannelInfo channelInfo, ChannelInfo counterPartChannelInfo, ChannelSummary summary, int errorCode, String errorMsg);
}
