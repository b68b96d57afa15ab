/*
 * Builds JSON request bodies for channel operations, sends each one through the shared NetManager
 * under a numeric command id together with the caller's RpcId, and later turns the server's reply
 * for those commands into calls on handler objects. Every request method logs its body before
 * sending. An exception while building or sending is only logged, so no handler is called from
 * here in that case. handleResponse dispatches a reply by command id to a parser. Each parser
 * reads the error code, parses the payload only when that code is 0, and otherwise passes defaults
 * to the handler, which arrives as the untyped extra argument.
 */
package com.netease.ntunisdk.ingamechat.biz;

import android.text.TextUtils;

import com.netease.ntunisdk.ingamechat.handlers.ChannelCreateHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelInfoHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelLeaveHandler;
import com.netease.ntunisdk.ingamechat.handlers.ChannelListHandler;
import com.netease.ntunisdk.ingamechat.handlers.EnterChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.FetchUnReadChannelHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetMemberHandler;
import com.netease.ntunisdk.ingamechat.handlers.KickMemberHandler;
import com.netease.ntunisdk.ingamechat.handlers.MessageListQueryHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateChannelInfoHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateChannelNameHandler;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.models.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.ChannelSummary;
import com.netease.ntunisdk.ingamechat.net.NetManager;
import com.netease.ntunisdk.ingamechat.net.RpcId;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;
import com.netease.ntunisdk.ingamechat.tools.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道相关
 */
public class ChannelBiz extends BaseBiz {

    private static final String TAG = "channel";
    /**
     * Command ids sent to the server. Adding one means listing it both in canHandle and in the
     * switch of handleResponse, since the two name the same nine ids.
     */
    private static final int CMD_ENSURECHANNEL = 49;
    private static final int CMD_RENAMECHANNEL = 159;
    private static final int CMD_FETCHUNREADCHANNEL = 139;
    private static final int CMD_GETCHANNELINFO = 61;
    private static final int CMD_LEAVECHANNEL = 143;
    private static final int CMD_KICKMEMBER = 115;
    private static final int CMD_GETCHANNELLIST = 53;
    private static final int CMD_UPDATECHANNELINFO = 161;
    private static final int CMD_CREATEPRIVATECHANNEL = 59;

    public ChannelBiz(NetManager netManager) {
        super(netManager);
    }

    @Override
    public boolean canHandle(int cmd) {
        // Returns true for exactly the nine ids declared above. This set must match the cases that
        // handleResponse dispatches.
        return cmd == CMD_ENSURECHANNEL
                || cmd == CMD_CREATEPRIVATECHANNEL
                || cmd == CMD_RENAMECHANNEL
                || cmd == CMD_FETCHUNREADCHANNEL
                || cmd == CMD_GETCHANNELINFO
                || cmd == CMD_LEAVECHANNEL
                || cmd == CMD_UPDATECHANNELINFO
                || cmd == CMD_KICKMEMBER
                || cmd == CMD_GETCHANNELLIST;
    }

    /**
     * Uses CMD_ENSURECHANNEL, the same command as ensureChannel and enterChannel. All three
     * replies go to ensureChannelResponse, which tells them apart only by the handler type passed
     * as extra.
     */
    public void createChannel(List<String> targets, boolean p2p, String name, Map<String, String> extras, RpcId rpcId) {
        try {
            JSONObject root = new JSONObject();
            root.put("targets", JsonUtil.listToJSONArray(targets));
            root.put("p2p", p2p);
            root.put("channelName", name);
            root.put("extra", JsonUtil.mapToJson(extras));

            L.d(TAG, "[createChannel] send :\n"+root.toString());
            mNetManager.request(CMD_ENSURECHANNEL, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[createChannel] :: " + e.getMessage());
        }
    }

    /**
     * Has its own command id, but handleResponse routes its reply to ensureChannelResponse as
     * well. Its handler must therefore be an EnterChannelHandler, ChannelCreateHandler or
     * UpdateChannelInfoHandler, or no callback fires.
     */
    public void createPrivateChannel(String  mAppId, List<String> targets, RpcId rpcId) {
        try {
            JSONObject root = new JSONObject();
            root.put("aid", mAppId);
            root.put("targets", JsonUtil.listToJSONArray(targets));

            L.d(TAG, "[createChannel] send :\n"+root.toString());
            mNetManager.request(CMD_CREATEPRIVATECHANNEL, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[createPrivateChannel] :: " + e.getMessage());
        }
    }

    public void ensureChannel(String channelId, Map<String, String> extras, RpcId rpcId) {
        try {
            JSONObject root = new JSONObject();
            root.put("extra", JsonUtil.mapToJson(extras));

            // The channel is named only for a non-empty id. For a null or "" channelId, the body
            // carries just "extra".
            if (!TextUtils.isEmpty(channelId)) {
                // The id is nested under "channelInfo" in ChannelInfo's JSON form, not sent as a
                // top-level "channelId" field as in renameChannel or leaveChannel.
                ChannelInfo info = new ChannelInfo();
                info.setChannelId(channelId);
                root.put("channelInfo", info.getJsonObject());
            }

            L.d(TAG, "[ensureChannel] send :\n"+root.toString());
            mNetManager.request(CMD_ENSURECHANNEL, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[ensureChannel] :: " + e.getMessage());
        }
    }

    /**
     * Same command and same optional "channelInfo" nesting as ensureChannel, but it sends the
     * "targets" list instead of "extra".
     */
    public void enterChannel(String channelId, List<String> targets, RpcId rpcId) {
        try {
            JSONObject root = new JSONObject();
            root.put("targets", JsonUtil.listToJSONArray(targets));

            if (!TextUtils.isEmpty(channelId)) {
                ChannelInfo info = new ChannelInfo();
                info.setChannelId(channelId);
                root.put("channelInfo", info.getJsonObject());
            }

            L.d(TAG, "[enterChannel] send :\n"+root.toString());
            mNetManager.request(CMD_ENSURECHANNEL, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[ensureChannel] :: " + e.getMessage());
        }
    }

    public void renameChannel(String channelId, String newName, RpcId rpcId) {
        try {
            JSONObject root = new JSONObject();
            root.put("channelName", newName);
            root.put("channelId", channelId);

            L.d(TAG, "[renameChannel] send :\n"+root.toString());
            mNetManager.request(CMD_RENAMECHANNEL, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[renameChannel] :: " + e.getMessage());
        }
    }

/*
{
  "ts": 16143666666
}
*/
    public void fetchUnreadChannel(long ts, RpcId rpcId) {
        // The ts value is passed through as a long. The reply handed to FetchUnReadChannelHandler
        // carries a fetchId and a ts of its own.
        try {
            JSONObject root = new JSONObject();
            root.put("ts", ts);

            L.d(TAG, "[fetchUnreadChannel] send :\n"+root.toString());
            mNetManager.request(CMD_FETCHUNREADCHANNEL, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[fetchUnreadChannel] :: " + e.getMessage());
        }
    }

    /**
     * The reply to this command is decoded in one of three ways, chosen in getChannelInfoResponse
     * by whether the handler is a GetMemberHandler, ChannelInfoHandler or MessageListQueryHandler.
     */
    public void getChannelInfo(String appId, String channelId, long beforeTime, RpcId rpcId) {
        try {
            JSONObject root = new JSONObject();
            root.put("channelId", channelId);
            root.put("aid", appId);
            root.put("beforeTime", beforeTime);

            L.d(TAG, "[getChannelInfo] send :\n"+root.toString());
            mNetManager.request(CMD_GETCHANNELINFO, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[getChannelInfo] :: " + e.getMessage());
        }
    }

    public void leaveChannel(String channelId, String appId, RpcId rpcId) {
        try {
            JSONObject root = new JSONObject();
            root.put("aid", appId);
            root.put("channelId", channelId);

            L.d(TAG, "[leaveChannel] send :\n"+root.toString());
            mNetManager.request(CMD_LEAVECHANNEL, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[leaveChannel] :: " + e.getMessage());
        }
    }

/*
{
  "targets":[],
  "channelId":""
}
*/
    public void kickMember(String channelId, List<String> target, RpcId rpcId) {
        // The member ids go under "targets" as a JSON array next to "channelId", matching the body
        // sketched above.
        try {
            JSONObject root = new JSONObject();
            root.put("targets", JsonUtil.listToJSONArray(target));
            root.put("channelId", channelId);

            L.d(TAG, "[kickMember] send :\n"+root.toString());
            mNetManager.request(CMD_KICKMEMBER, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[kickMember] :: " + e.getMessage());
        }
    }

    /**
     * 获取ChannelList
     */
    public void getChannelList(int cursor, int limit, String aid, RpcId rpcId) {
        // Paged listing: cursor and limit are sent as given, and the reply's count and nextCursor
        // are handed unchanged to the ChannelListHandler.
        try {
            JSONObject root = new JSONObject();
            root.put("aid", aid);
            root.put("cursor", cursor);
            root.put("limit", limit);

            L.d(TAG, "[getChannel] send :\n"+root.toString());
            mNetManager.request(CMD_GETCHANNELLIST, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[getChannelList] :: " + e.getMessage());
        }
    }

/*
{
  "channelId": "b4321987",
  "channelConfig": {},    // map<string, string>
  "pushStatus": "Y"
}
*/
    public void updateChannelInfo(String channelId, Map<String, String> config, String status, RpcId rpcId) {
        // The config map is sent as a nested object under "channelConfig". The reply is parsed by
        // updateChannelInfoResponse into a single ChannelInfo.
        try {
            JSONObject root = new JSONObject();
            root.put("channelConfig", JsonUtil.mapToJson(config));
            root.put("pushStatus", status);
            root.put("channelId", channelId);

            L.d(TAG, "[updateChannelInfo] send :\n"+root.toString());
            mNetManager.request(CMD_UPDATECHANNELINFO, root, rpcId);
        } catch (Exception e) {
            L.e(TAG, "[updateChannelInfo] :: " + e.getMessage());
        }
    }

    @Override
    public void handleResponse(int cmd, Response rsp, Object extra) {
        // CMD_CREATEPRIVATECHANNEL shares ensureChannelResponse with CMD_ENSURECHANNEL. Ids
        // outside the nine fall to default and are ignored without a callback.
        switch (cmd) {
            case CMD_ENSURECHANNEL:
                ensureChannelResponse(rsp, extra);
                break;
            case CMD_RENAMECHANNEL:
                renameChannelResponse(rsp, extra);
                break;
            case CMD_FETCHUNREADCHANNEL:
                fetchUnReadChannelResponse(rsp, extra);
                break;
            case CMD_GETCHANNELINFO:
                getChannelInfoResponse(rsp, extra);
                break;
            case CMD_LEAVECHANNEL:
                leaveChannelResponse(rsp, extra);
                break;
            case CMD_CREATEPRIVATECHANNEL:
                ensureChannelResponse(rsp, extra);
                break;
            case CMD_UPDATECHANNELINFO:
                updateChannelInfoResponse(rsp, extra);
                break;
            case CMD_KICKMEMBER:
                kickMemberResponse(rsp, extra);
                break;
            case CMD_GETCHANNELLIST:
                getChannelListResponse(rsp, extra);
                break;
            default:
                break;
        }
    }

    // {"channelInfo": ChannelInfo, "created": "true"}
    private void ensureChannelResponse(Response rsp, Object extra) {
        // On a nonzero error code, the handler still gets a callback, with channelInfo null and
        // created false.
        int err = rsp.getErrorcode();
        ChannelInfo channelInfo = null;
        boolean created = false;

        if (err == 0) {
            JSONObject payload = rsp.getPayloadJson();

            // Of these branches only the ChannelCreateHandler one acts, by logging the payload;
            // the other two do nothing.
            if (extra instanceof EnterChannelHandler) {
                ;
            } else if (extra instanceof ChannelCreateHandler) {
                L.d(TAG, "[createChannel] recv :\n"+payload.toString());
            } else if (extra instanceof UpdateChannelInfoHandler) {
                ;
            }

            // A missing "created" gives false. With Android's org.json, optBoolean also accepts
            // the string form, so {"created":"true"} yields true.
            created = payload.optBoolean("created", false);
            channelInfo = ChannelInfo.getChannelInfo(payload.optJSONObject("channelInfo"));
        }

        // Only these three handler types are called. UpdateChannelInfoHandler gets no created
        // flag, and any other extra, including null, gets no callback at all.
        if (extra instanceof EnterChannelHandler) {
            ((EnterChannelHandler) extra).onResult(channelInfo, err, rsp.getErrormsg(), created);
        } else if (extra instanceof ChannelCreateHandler) {
            ((ChannelCreateHandler) extra).onResult(channelInfo, err, rsp.getErrormsg(), created);
        } else if (extra instanceof UpdateChannelInfoHandler) {
            ((UpdateChannelInfoHandler) extra).onResult(channelInfo, err, rsp.getErrormsg());
        }
    }

    /**
     * Casts extra directly, so a handler of another type throws ClassCastException here. Only the
     * error code and message are reported.
     */
    private void renameChannelResponse(Response rsp, Object extra) {
        ((UpdateChannelNameHandler) extra).onResult(rsp.getErrorcode(), rsp.getErrormsg());
    }

    /*
    @callback: FetchUnReadChannelHandler
    errcode:0
    {
        "fetchId": "...",
        "ts": 16087424001,
    }
    */
    private void fetchUnReadChannelResponse(Response rsp, Object extra) {
        // On error, fetchId and ts keep their initial defaults rather than values from the
        // payload.
        FetchUnReadChannelHandler handler = (FetchUnReadChannelHandler) extra;
        int err = rsp.getErrorcode();
        String fetchId = "";
        long ts = 0;

        if (err == 0) {
            JSONObject payload = rsp.getPayloadJson();
            L.d(TAG, "[fetchUnReadChannel] recv :\n"+payload.toString());
            fetchId = payload.optString("fetchId");
            ts = payload.optLong("ts");
        }

        handler.onResult(fetchId, ts, err, rsp.getErrormsg());
    }

    private void getChannelInfoResponse(Response rsp, Object extra) {
        int err = rsp.getErrorcode();
        // The payload is fetched before the error check, and the handler type alone decides how it
        // is read.
        JSONObject payload = rsp.getPayloadJson();

        // 根据extra类型决定回调
        if (extra instanceof GetMemberHandler) {
            // members is null on error or when "summary" is absent or unparsable. Otherwise it is
            // the summary's member map.
            Map<String, Boolean> members = null;
            if (err == 0) {
                ChannelSummary summary = ChannelSummary.getChannelSummary(payload.optJSONObject("summary"));
                if (summary != null) {
                    members = summary.getMembers();
                }
            }
            ((GetMemberHandler) extra).onResult(members, err, rsp.getErrormsg());
        } else if (extra instanceof ChannelInfoHandler) {
            ChannelInfo channelInfo = null;
            ChannelInfo counterPartChannelInfo = null;
            ChannelSummary summary = null;

            // This log runs for ChannelInfoHandler whatever the error code. The three objects are
            // parsed only when err is 0.
            L.d(TAG, "[getChannelInfo] recv :\n"+payload.toString());
            if (err == 0) {
                channelInfo = ChannelInfo.getChannelInfo(payload.optJSONObject("channelInfo"));
                counterPartChannelInfo = ChannelInfo.getChannelInfo(payload.optJSONObject("counterPartChannelInfo"));
                summary = ChannelSummary.getChannelSummary(payload.optJSONObject("summary"));
            }

            ((ChannelInfoHandler) extra).onResult(channelInfo, counterPartChannelInfo, summary, err, rsp.getErrormsg());
        } else if (extra instanceof MessageListQueryHandler) {
            MessageListQueryHandler handler = (MessageListQueryHandler) extra;
            // The list is never null: it is empty on error or when "messages" is missing. Elements
            // that parse to null are skipped, so an array of 3 with one bad entry gives 2
            // messages.
            List<ChannelMessage> result = new ArrayList<>();
            if (err == 0) {
                L.d(TAG, "[getChannelMessageList] recv :\n"+payload.toString());
                JSONArray messages = payload.optJSONArray("messages");
                if (messages != null) {
                    for (int i = 0; i < messages.length(); ++i) {
                        ChannelMessage message = ChannelMessage.getChannelMessage(messages.optJSONObject(i));
                        if (message != null) {
                            result.add(message);
                        }
                    }
                }
            }

            handler.onResult(result, err, rsp.getErrormsg());
        }
    }

    private void leaveChannelResponse(Response rsp, Object extra) {
        // Only the error code and message are passed on, and extra must be a ChannelLeaveHandler
        // or the cast throws.
        int err = rsp.getErrorcode();

        ((ChannelLeaveHandler) extra).onResult(err, rsp.getErrormsg());
    }

    private void kickMemberResponse(Response rsp, Object extra) {
        // Same shape as leaveChannelResponse: the cast requires a KickMemberHandler, and no
        // payload is read.
        int err = rsp.getErrorcode();
        ((KickMemberHandler) extra).onResult(err, rsp.getErrormsg());
    }
    /*
    {"count": 200,
    "nextCursor": 65535,
    "channelInfo":[ChannelInfo]
    }
    */
    private void getChannelListResponse(Response rsp, Object extra) {
        ChannelListHandler handler = (ChannelListHandler) extra;
        int err = rsp.getErrorcode();
        int count = 0;
        int nextCursor = 0;
        // Unlike the message list, channels stays null, not empty, when there is an error or the
        // "channelInfo" array is absent or empty.
        List<ChannelInfo> channels = null;

        if (err == 0) {
            JSONObject payload = rsp.getPayloadJson();
            L.d(TAG, "[getChannel] recv :\n"+payload.toString());

            // A missing count or nextCursor reads as 0. With an error they also stay 0.
            count = payload.optInt("count");
            nextCursor = payload.optInt("nextCursor");
            JSONArray channelArrays = payload.optJSONArray("channelInfo");
            int len = channelArrays == null ? 0 : channelArrays.length();
            if (len > 0) {
                channels = new ArrayList<>(len);
                for (int i = 0; i < len; ++i) {
                    // Entries that ChannelInfo.getChannelInfo returns null for are dropped. So the
                    // list can be shorter than len, for example 4 entries with one bad entry give
                    // 3.
                    ChannelInfo channelInfo = ChannelInfo.getChannelInfo(channelArrays.optJSONObject(i));
                    if (channelInfo != null) {
                        channels.add(channelInfo);
                    }
                }
            }
        }

        handler.onResult(count, nextCursor, channels, err, rsp.getErrormsg());
    }

    private void updateChannelInfoResponse(Response rsp, Object extra) {
        // Reads "channelInfo" from the payload like ensureChannelResponse does, but casts extra
        // directly and has no created flag.
        UpdateChannelInfoHandler handler = (UpdateChannelInfoHandler) extra;

        int err = rsp.getErrorcode();
        ChannelInfo channel = null;

        if (err == 0) {
            JSONObject payload = rsp.getPayloadJson();
            channel = ChannelInfo.getChannelInfo(payload.optJSONObject("channelInfo"));
        }

        handler.onResult(channel, err, rsp.getErrormsg());
    }
}
