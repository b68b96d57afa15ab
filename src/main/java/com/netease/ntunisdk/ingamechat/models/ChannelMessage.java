/*
 * Models one chat message with its push-notification settings and converts it to and from org.json
 * objects. getChannelMessage reads camelCase keys for the message fields and snake_case keys
 * (push_title, push_content, push_ext, disable_push) for the push fields. getJsonObject writes the
 * same keys, so a parsed object round-trips. The no-argument constructor leaves every field null,
 * 0 or false, and ChannelInfo uses it as a placeholder when no latest message is present.
 */
package com.netease.ntunisdk.ingamechat.models;

import com.netease.ntunisdk.ingamechat.log.L;

import java.io.Serializable;

import org.json.JSONObject;

public class ChannelMessage implements JSONProtol, Serializable {

    private String channelId;
    private String poster;
    private String message;
    private long ts;
    private String messageId;
    /**
     * Any int is accepted and written back unchanged, because no code here interprets the value.
     */
    private int messageType;
    private String pushTitle;
    private String pushContent;
    private String pushExt;
    private boolean pushDisable;

    /**
     * Returns null for null input or on any exception, so callers must null-check.
     */
    public static ChannelMessage getChannelMessage(JSONObject source) {

        if (source == null) {
            return null;
        }
        try {

            // The opt accessors don't throw for missing keys: strings come back empty, ts and
            // messageType come back 0, and disable_push comes back false.
            String channelId = source.optString("channelId");
            String uid = source.optString("poster");
            String msg = source.optString("message");
            long ts = source.optLong("ts");
            String messageId = source.optString("messageId");
            int messageType = source.optInt("messageType");
            String pushTitle = source.optString("push_title");
            String pushContent = source.optString("push_content");
            String push_ext = source.optString("push_ext");
            boolean pushDisable = source.optBoolean("disable_push");
            // Argument order follows the constructor, in which pushDisable comes before pushExt,
            // unlike the field order above.
            return new ChannelMessage(messageId, msg, uid, ts, channelId, messageType, pushTitle, pushContent, pushDisable, push_ext);
        } catch (Exception e) {
            L.e("msg", "[getChannelMessage] :: " + e.getMessage());
        }
        return null;
    }

    /**
     * @param messageId   消息的唯一标识
     * @param message     消息的内容
     * @param poster      发送消息人的aid
     * @param ts          消息的时间戳
     * @param channelId   频道ID
     * @param messageType 消息的类型
     * @param pushTitle   推送的标题
     * @param pushContent 推送的内容
     * @param pushDisable 是否屏蔽推送
     * @param pushExt     推送的额外字段
     */
    public ChannelMessage(String messageId, String message, String poster, long ts, String channelId,
                          int messageType, String pushTitle, String pushContent, boolean pushDisable, String pushExt) {
        this.messageId = messageId;
        this.message = message;
        this.ts = ts;
        this.poster = poster;
        this.channelId = channelId;
        this.messageType = messageType;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushExt = pushExt;
        this.pushDisable = pushDisable;
    }

    public ChannelMessage() {
    }

    public String getChannelId() {
        return this.channelId;
    }

    @Override
    public Object getJsonObject() {

        try {
            JSONObject info = new JSONObject();
            // Null strings are dropped from the output because Android's put removes the key when
            // given null. A default-constructed message therefore serializes to just ts,
            // messageType and disable_push.
            info.put("messageId", this.messageId);
            info.put("poster", this.poster);
            info.put("message", this.message);
            info.put("ts", this.ts);
            info.put("channelId", this.channelId);
            info.put("messageType", this.messageType);
            info.put("push_title", this.pushTitle);
            info.put("push_content", this.pushContent);
            info.put("push_ext", this.pushExt);
            info.put("disable_push", this.pushDisable);
            return info;
        } catch (Exception e) {
            L.e("msg", "[getJsonObject] :: " + e.getMessage());
        }
        // Reached only after a JSONException. ChannelInfo casts the result, so it must stay a
        // JSONObject.
        return new JSONObject();
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    public String getMessage() {
        return this.message;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public String getPoster() {
        return this.poster;
    }

    public String getPushContent() {
        return this.pushContent;
    }

    public String getPushExt() {
        return this.pushExt;
    }

    public String getPushTitle() {
        return this.pushTitle;
    }

    public long getTs() {
        return this.ts;
    }

    public boolean isPushDisable() {
        return this.pushDisable;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushDisable(boolean pushDisable) {
        this.pushDisable = pushDisable;
    }

    public void setPushExt(String pushExt) {
        this.pushExt = pushExt;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    /**
     * Takes an int and widens it into the long field, so a timestamp larger than Integer.MAX_VALUE
     * can be set only through the constructor or getChannelMessage.
     */
    public void setTs(int ts) {
        this.ts = ts;
    }

}
