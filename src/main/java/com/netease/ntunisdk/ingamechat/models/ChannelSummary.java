/*
 * Models a channel summary that is read from and written to org.json objects. getChannelSummary
 * fills an instance from channelId, channelName, ownerAid, type and members, and getJsonObject
 * writes those five keys back. Unlike the other fields, members is mandatory on input, so a source
 * without it yields null rather than a partial summary.
 */
package com.netease.ntunisdk.ingamechat.models;

import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.tools.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 频道简介的实体类.
 *
 */
public class ChannelSummary implements JSONProtol {
    private int type;
    private String ownerAid;
    private String channelId;
    private String channelName;
    private Map members;

    /**
     * 将json的对象转换为频道简介的对象.
     * @param source
     * @return 返回频道简介的实体类
     */
    public static ChannelSummary getChannelSummary(JSONObject source) {
        if (source == null) {
            return null;
        }
        try {
            ChannelSummary summary = new ChannelSummary();
            summary.setChannelId(source.optString("channelId"));
            summary.setChannelName(source.optString("channelName"));
            summary.setOwnerAid(source.optString("ownerAid"));
            summary.setType(source.optInt("type"));
            // Unlike the opt calls above, getJSONObject throws when members is missing or isn't an
            // object. The catch turns that into a null result, so {"channelId":"c1"} parses to
            // null.
            summary.setMembers(JsonUtil.toMap(source.getJSONObject("members")));
            return summary;
        } catch (Exception e) {
            L.e("summary", "[getChannelSummary] :: " + e.getMessage());
        }
        return null;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    /**
     * 将频道简介转换为json的对象
     * @return 返回json的对象
     */
    @Override
    public Object getJsonObject() {
        try {
            JSONObject source = new JSONObject();
            // Null strings drop out of the output, since Android's put removes a key given null.
            // type is always written, as 0 when unset.
            source.put("channelId", this.channelId);
            source.put("channelName", this.channelName);
            source.put("ownerAid", this.ownerAid);
            // A null members map is written as an empty object.
            source.put("members", this.members != null ? new JSONObject(this.members) : new JSONObject());
            source.put("type", this.type);
            return source;
        } catch (Exception e) {
            L.e("summary", "[getJsonObject] :: " + e.getMessage());
        }
        return new JSONObject();
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    /**
     * Returns the raw map under a typed signature through an unchecked conversion. The values are
     * whatever setMembers or JsonUtil.toMap stored, and nothing checks that they are Boolean.
     */
    public Map<String, Boolean> getMembers() {
        return this.members;
    }

    public String getOwnerAid() {
        return this.ownerAid;
    }

    public int getType() {
        return this.type;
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
