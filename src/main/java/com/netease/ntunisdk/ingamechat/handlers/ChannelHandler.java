/*
 * Listener for channel events: changes with new and original summaries, incoming messages, and
 * batches of unread channels for one fetch, flagged on the last batch.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.ChannelSummary;

import java.util.List;

public interface ChannelHandler {
    void onChannelChanged(String aid, int changeType, ChannelSummary channelSummary, ChannelSummary originalChannelSummary);

    void onMessageReceived(ChannelMessage channelMessage);

    void onUnReadChannel(String fetchId, List<? extends ChannelInfo> channelInfos, boolean isLast);
}
