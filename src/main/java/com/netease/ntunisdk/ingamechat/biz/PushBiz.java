/*
 * Handles commands pushed by the server about channel changes, received messages and unread
 * channels. Each payload becomes model objects that are passed to a ChannelHandler, and
 * handleResponse casts the supplied object to that type for every command. The class builds no
 * requests; canHandle and handleResponse both key on the three public command numbers. A received
 * message also triggers a markReceived call on InGameChatCore before the handler is told about it.
 */
package com.netease.ntunisdk.ingamechat.biz;

import com.netease.ntunisdk.ingamechat.InGameChatCore;
import com.netease.ntunisdk.ingamechat.handlers.ChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReceivedMessageHandler;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.models.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.ChannelSummary;
import com.netease.ntunisdk.ingamechat.net.NetManager;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushBiz extends BaseBiz {
    /**
     * Public so that code elsewhere can refer to these push command numbers; canHandle and
     * handleResponse must stay in step with them.
     */
    public static final int C_CMD_CHANNELCHANGE = 146;
    public static final int C_CMD_ONRECVMESSAGE = 132;
    private static final String TAG = "push";
    public static final int C_CMD_ONUNREADCHANNEL = 142;

    public PushBiz(NetManager inNetManager) {
        super(inNetManager);
    }

    /**
     * Passes the account id, the change type (0 when absent) and the new and original channel
     * summaries, each parsed from an optional payload object.
     */
    private void onChannelChanged(Response resp, ChannelHandler handler) {
        JSONObject respJson = resp.getPayloadJson();
        L.d(TAG, "[onChannelChanged] recv :\n" + respJson.toString());
        ChannelSummary channelSummary = ChannelSummary.getChannelSummary(respJson.optJSONObject("channelSummary"));
        ChannelSummary originalChannelSummary = ChannelSummary.getChannelSummary(respJson.optJSONObject("originalChannelSummary"));
        handler.onChannelChanged(respJson.optString("aid"),
                respJson.optInt("channelChangeType"),
                channelSummary,
                originalChannelSummary);
    }

    /**
     * When a message parses, its channel is marked received through InGameChatCore with an empty
     * callback, so that result is ignored. The handler is called even when parsing gives null.
     */
    private void onMessageReceived(Response resp, ChannelHandler handler) {
        JSONObject respJson = resp.getPayloadJson();
        ChannelMessage channelMessage = ChannelMessage.getChannelMessage(respJson.optJSONObject("message"));
        if (channelMessage != null) {
            InGameChatCore.getInstance().markReceived(channelMessage.getChannelId(), 0, new ReceivedMessageHandler() {
                @Override
                public void onResult(int errorcode, String errormsg) {
                }
            });
        }
        handler.onMessageReceived(channelMessage);
    }

    /**
     * A missing infos array gives an empty list, entries that fail to parse are skipped, and
     * fetchId and isLast default to an empty string and false.
     */
    private void onUnReadChannel(Response resp, ChannelHandler handler) {
        List<ChannelInfo> infos = new ArrayList<>();
        JSONObject respJson = resp.getPayloadJson();
        String fetchId = respJson.optString("fetchId");
        boolean islast = respJson.optBoolean("isLast");
        JSONArray infosJson = respJson.optJSONArray("infos");
        int infosCount = infosJson != null ? infosJson.length() : 0;
        if (infosCount > 0) {
            for (int i = 0; i < infosCount; i++) {
                ChannelInfo channelInfo = ChannelInfo.getChannelInfo(infosJson.optJSONObject(i));
                if (channelInfo != null) {
                    infos.add(channelInfo);
                }
            }
        }
        handler.onUnReadChannel(fetchId, infos, islast);
    }

    @Override
    public boolean canHandle(int cmd) {
        if (cmd == C_CMD_CHANNELCHANGE) {
            return true;
        }

        if (cmd == C_CMD_ONRECVMESSAGE) {
            return true;
        }

        if (cmd == C_CMD_ONUNREADCHANNEL) {
            return true;
        }

        return false;
    }

    @Override
    public void handleResponse(int cmd, Response resp, Object obj) {
        switch (cmd) {
            case C_CMD_ONRECVMESSAGE:
                onMessageReceived(resp, (ChannelHandler) obj);
                break;
            case C_CMD_CHANNELCHANGE:
                onChannelChanged(resp, (ChannelHandler) obj);
                break;
            case C_CMD_ONUNREADCHANNEL:
                onUnReadChannel(resp, (ChannelHandler) obj);
                break;
            default:
                break;
        }
    }
}
