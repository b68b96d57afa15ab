/*
 * Gets one page of channels with a count and the cursor for the next page.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.ChannelInfo;

import java.util.List;

public interface ChannelListHandler {
    void onResult(int count, int nextCursor, List<ChannelInfo> channels, int errorCode, String errorMsg);
}
