/*
 * Holds a chat channel's state and converts it both ways with org.json. getChannelInfo builds an
 * instance from a JSON object, and getJsonObject writes the same keys back. The latest message is
 * nested through ChannelMessage's own parser and serializer. The extra and channelConfig maps go
 * through JsonUtil.toMap on the way in and new JSONObject(map) on the way out. Both directions log
 * and give up on any exception: parsing returns null and serializing returns an empty object.
 */
package com.netease.ntunisdk.ingamechat.models;

import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.tools.JsonUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfo implements JSONProtol, Serializable {

    private String pushStatus;
    private String channelId;
    private String channelName;
    private Map extra;
    private List<String> uids;
    private ChannelMessage lastestChannelMessage;
    private long lastRecvTs;
    private long lastReadTs;
    private Map channelConfig;

    public static ChannelInfo getChannelInfo(JSONObject source) {

        if (source == null) {
            return null;
        }
        try {
            ChannelInfo info = new ChannelInfo();
            // Missing string keys become empty strings through optString and missing numbers
            // become 0, so a sparse object still yields an instance.
            info.setChannelId(source.optString("channelId"));
            info.setLastReadTs(source.optLong("lastReadTs"));
            info.setLastRecvTs(source.optLong("lastRecvTs"));
            info.setChannelName(source.optString("channelName"));
            info.setPushStatus(source.optString("pushStatus"));
            info.setChannelConfig(JsonUtil.toMap(source.optJSONObject("channelConfig")));
            info.extra = JsonUtil.toMap(source.optJSONObject("extra"));
            // An absent or non-object latestChannelMessage gives an empty ChannelMessage, not
            // null, so after parsing, callers can read fields from getLastestChannelMessage
            // without a null check.
            if (source.optJSONObject("latestChannelMessage") != null) {
                info.lastestChannelMessage = ChannelMessage.getChannelMessage(source.optJSONObject("latestChannelMessage"));
            } else {
                info.lastestChannelMessage = new ChannelMessage();
            }

            JSONArray uids = source.optJSONArray("uids");
            // A missing uids array yields an empty list rather than null, so getUids is non-null
            // for parsed instances.
            List<String> idList = new LinkedList<>();
            if (uids != null) {
                for (int i = 0; i < uids.length(); i++) {
                    idList.add(uids.getString(i));
                }
            }
            info.setUids(idList);
            return info;
        } catch (Exception e) {
            L.e("channel", "[getChannelInfo] :: " + e.getMessage());
        }
        return null;

    }

    public Map getChannelConfig() {
        return this.channelConfig;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public Map getExtra() {
        return this.extra;
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    public long getLastReadTs() {
        return this.lastReadTs;
    }

    public long getLastRecvTs() {
        return this.lastRecvTs;
    }

    public ChannelMessage getLastestChannelMessage() {
        return this.lastestChannelMessage;
    }

    public String getPushStatus() {
        return this.pushStatus;
    }

    public List<String> getUids() {
        return this.uids;
    }

    public void setChannelConfig(Map channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setExtra(Map extra) {
        this.extra = extra;
    }

    public void setLastReadTs(long lastReadTs) {
        this.lastReadTs = lastReadTs;
    }

    public void setLastRecvTs(long lastRecvTs) {
        this.lastRecvTs = lastRecvTs;
    }

    public void setLastestChannelMessage(ChannelMessage lastestChannelMessage) {
        this.lastestChannelMessage = lastestChannelMessage;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    @Override
    public JSONObject getJsonObject() {
        try {
            JSONObject message;
            JSONArray uids = new JSONArray();
            // Null nested values stay null here. Android's org.json removes the key when put is
            // given null, so latestChannelMessage, uids, extra and channelConfig are omitted
            // rather than written as JSON null.
            if (lastestChannelMessage == null) {
                message = null;
            } else {
                // ChannelMessage.getJsonObject is declared to return Object. The cast relies on it
                // returning a JSONObject, which its implementation does on both success and
                // failure.
                message = (JSONObject) lastestChannelMessage.getJsonObject();
            }
            if (this.uids == null) {
                uids = null;
            } else {
                // Copies element by element, so the output array keeps the list order.
                for (int i = 0; i < this.uids.size(); i++) {
                    uids.put(this.uids.get(i));
                }
            }
            JSONObject source = new JSONObject();
            source.put("channelId", this.channelId);
            source.put("uids", uids);
            source.put("channelName", this.channelName);
            source.put("pushStatus", this.pushStatus);
            source.put("latestChannelMessage", message);
            source.put("lastReadTs", this.lastReadTs);
            source.put("lastRecvTs", this.lastRecvTs);

            if (this.extra != null) {
                // new JSONObject(Map) copies the entries. A null or non-String key makes it throw,
                // which lands in the catch and yields an empty object.
                source.put("extra", new JSONObject(this.extra));
            } else {
                source.put("extra", null);
            }

            if (this.channelConfig != null) {
                source.put("channelConfig", new JSONObject(this.channelConfig));
            } else {
                source.put("channelConfig", null);
            }
            return source;
        } catch (Exception e) {
            L.e("ChannelInfo", "[getJsonObject] :: " + e.getMessage());
            return new JSONObject();
        }

    }

}
