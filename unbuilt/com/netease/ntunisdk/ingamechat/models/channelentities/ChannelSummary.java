/*
 * Models a channel summary (id, name, owner id, member map and numeric type) and converts it to
 * and from JSON. getChannelSummary parses a JSON string into a new instance and turns the members
 * object into a map through JsonTools.toMap. getJsonObject writes the same five keys back.
 */
package com.netease.ntunisdk.ingamechat.models.channelentities;

import android.text.TextUtils;

import com.netease.ntunisdk.ingamechat.models.JSONProtol;
import com.netease.ntunisdk.ingamechat.tools.JsonTools;

import java.util.Map;

import org.json.JSONObject;

public class ChannelSummary implements JSONProtol {

    //房间名
    private String channelId;

    //房间名
    private String channelName;

    //创建者
    private String ownerAid;

    //房间中的人员
    private Map members;

    //房间的类型
    private int type;

    /**
     * Unlike ChannelInfo, the members key is read with getJSONObject, which throws when it is
     * missing or not an object. The broad catch then discards every field already set and returns
     * a bare instance with null fields and type 0. A null or empty input returns the same bare
     * instance.
     */
    public static ChannelSummary getChannelSummary(String channelSummaryStr) {
        if (!TextUtils.isEmpty(channelSummaryStr)) {
            try {
                ChannelSummary channelSummary = new ChannelSummary();
                JSONObject json = new JSONObject(channelSummaryStr);
                channelSummary.setChannelId(json.optString("channelId"));
                channelSummary.setChannelName(json.optString("channelName"));
                channelSummary.setOwnerAid(json.optString("ownerAid"));
                channelSummary.setType(json.optInt("type"));
                channelSummary.setMembers(JsonTools.toMap(json.getJSONObject("members")));
                return channelSummary;

            } catch (Exception e) {
                e.printStackTrace();
                return new ChannelSummary();
            }
        } else {
            return new ChannelSummary();
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public Object getJsonObject() {
        try {
            JSONObject json = new JSONObject();
            json.put("channelId", channelId);
            json.put("channelName", channelName);
            json.put("ownerAid", ownerAid);
            json.put("members", new JSONObject(members));
            json.put("type", type);
            return json;

        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    /**
     * The raw map is handed back as Map<String, Boolean> through an unchecked conversion; its
     * values are whatever toMap produced from the parsed members object.
     */
    public Map<String, Boolean> getMembers() {
        return members;
    }

    public String getOwnerAid() {
        return ownerAid;
    }

    public int getType() {
        return type;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setMembers(Map members) {
        this.members = members;
    }

    public void setOwnerAid(String ownerAid) {
        this.ownerAid = ownerAid;
    }

    public void setType(int type) {
        this.type = type;
    }


}
