/*
 * Holds one chat channel's state as seen by a user (channel id and name, member uid list, push
 * setting, newest message, read and receive timestamps, and two free-form maps) and converts it to
 * and from JSON. getChannelInfo parses a JSON string into a new instance. It hands the nested
 * newest message to ChannelMessage.getChannelMessage and the two object fields to JsonTools.toMap.
 * getJsonObject writes the same keys back, so getJsonString output can be fed to getChannelInfo
 * again. Both directions catch their errors and fall back to a bare instance or an empty
 * JSONObject instead of throwing.
 */
package com.netease.ntunisdk.ingamechat.models.channelentities;

import android.text.TextUtils;

import com.netease.ntunisdk.ingamechat.models.JSONProtol;
import com.netease.ntunisdk.ingamechat.tools.JsonTools;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo implements JSONProtol {

    //房间名
    private String channelId;

    //房间中的人员
    private List<String> uids;

    //房间名
    private String channelName;

    /**
     * 推送开关信息
     */
    private String pushStatus;

    //该房间内最新的一条消息
    private ChannelMessage lastestChannelMessage;

    //用户最新的阅读时间
    private long lastReadTs;

    //表示该用户收到的最新的消息的时间
    private long lastRevcTs;

    //频道配置信息
    private Map channelConfig;

    //扩展字段
    private Map extra;


    /**
     * Never returns null. A null or empty string, or any JSONException, yields a bare instance
     * whose references are all null and whose timestamps are 0. A successful parse always sets
     * uids, lastestChannelMessage, channelConfig and extra to non-null values. Missing string keys
     * become "" and missing numbers 0 through the opt getters.
     */
    public static ChannelInfo getChannelInfo(String channelInfoStr) {
        if (!TextUtils.isEmpty(channelInfoStr)) {
            try {
                JSONObject json = new JSONObject(channelInfoStr);
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.setChannelId(json.optString("channelId"));
                channelInfo.setLastReadTs(json.optLong("lastReadTs"));
                channelInfo.setLastRevcTs(json.optLong("lastRevcTs"));
                channelInfo.setChannelName(json.optString("channelName"));
                channelInfo.setPushStatus(json.optString("pushStatus"));
                // When the key is absent optJSONObject gives null; toMap then catches its own
                // failure and returns an empty HashMap, so a missing config or extra still ends up
                // as an empty map, not null.
                channelInfo.setChannelConfig(JsonTools.toMap(json.optJSONObject("channelConfig")));
                channelInfo.setExtra(JsonTools.toMap(json.optJSONObject("extra")));
                // The nested message is passed on as its JSON text (optString stringifies the
                // object) and parsed again by ChannelMessage; a missing or non-object value gets
                // an empty message instead of null.
                if (json.optJSONObject("latestChannelMessage") != null) {
                    channelInfo.setLastestChannelMessage(ChannelMessage.getChannelMessage(json.optString("latestChannelMessage")));
                } else {
                    channelInfo.setLastestChannelMessage(new ChannelMessage());
                }

                JSONArray JSONuids = json.optJSONArray("uids");
                List<String> uids = new LinkedList<>();
                if (JSONuids != null) {
                    for (int i = 0; i < JSONuids.length(); i++) {
                        // Any JSONException raised here sends the whole parse to the catch, which
                        // discards every field already set and returns a bare instance.
                        uids.add(JSONuids.getString(i));
                    }
                }

                channelInfo.setUids(uids);

                return channelInfo;

            } catch (JSONException e) {
                e.printStackTrace();
                return new ChannelInfo();
            }
        } else {
            return new ChannelInfo();
        }
    }

    public Map getChannelConfig() {
        return channelConfig;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public Map getExtra() {
        return extra;
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    public long getLastReadTs() {
        return lastReadTs;
    }

    public long getLastRevcTs() {
        return lastRevcTs;
    }

    public ChannelMessage getLastestChannelMessage() {
        return lastestChannelMessage;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public List<String> getUids() {
        return uids;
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

    @Override
    public JSONObject getJsonObject() {
        try {
            JSONArray jsonArray = new JSONArray();
            // The cast holds because ChannelMessage.getJsonObject returns a JSONObject on every
            // path.
            JSONObject messageInfo = lastestChannelMessage == null ? null : (JSONObject) lastestChannelMessage.getJsonObject();

            if (uids == null) {
                jsonArray = null;
            } else {
                for (int i = 0; i < uids.size(); i++) {
                    jsonArray.put(uids.get(i));
                }
            }


            JSONObject json = new JSONObject();
            json.put("channelId", getChannelId());
            // Null values go straight to put, and JSONObject.put with a null value removes the
            // name. So null uids, message, strings or maps are left out of the output rather than
            // written as JSON null, and getChannelInfo reads them back as its defaults.
            json.put("uids", jsonArray);
            json.put("channelName", getChannelName());
            json.put("pushStatus", getPushStatus());
            json.put("latestChannelMessage", messageInfo);
            json.put("lastReadTs", getLastReadTs());
            json.put("lastRevcTs", getLastRevcTs());

            if (getExtra() != null) {
                json.put("extra", new JSONObject(getExtra()));
            } else {
                json.put("extra", null);
            }

            if (getChannelConfig() != null) {
                json.put("channelConfig", new JSONObject(getChannelConfig()));
            } else {
                json.put("channelConfig", null);
            }

            return json;

        } catch (Exception e) {
            // Any exception gives an empty JSONObject, so getJsonString then yields "{}" rather
            // than failing.
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public void setLastReadTs(long lastReadTs) {
        this.lastReadTs = lastReadTs;
    }

    public void setLastRevcTs(long lastRevcTs) {
        this.lastRevcTs = lastRevcTs;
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


}
