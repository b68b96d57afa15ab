/*
 * Models a single chat message with its channel, sender, timestamp, type and push-notification
 * settings, and converts it to and from a flat JSON object. getChannelMessage reads a JSON string
 * into a new instance through the full constructor. getJsonObject writes the same key set back,
 * using snake_case names for the push fields and camelCase for the rest. ChannelInfo and JsonTools
 * build instances from nested JSON through getChannelMessage.
 */
package com.netease.ntunisdk.ingamechat.models.channelentities;

import android.text.TextUtils;

import com.netease.ntunisdk.ingamechat.models.JSONProtol;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelMessage implements JSONProtol {

    //消息ID
    private String messageId;

    //消息内容
    private String message;

    //发送者
    private String poster;

    //发送时间
    private long ts;

    //房间名
    private String channelId;

    //消息类型
    private int messageType;

    /**
     * 推送相关信息：
     * 和消息推送的格式类似 push_title push_content push_ext
     */
    private String pushTitle; //推送的标题
    private String pushContent; //推送的内容
    private String pushExt; //推送的额外内容

    /**
     * 该属性标记是否需要推送该消息
     */
    private boolean pushDisable;


    //默认构造方法
    public ChannelMessage() {

    }

    //构造方法
    public ChannelMessage(String messageId, String message, String poster, long ts, String channelId, int messageType, String pushTitle, String pushContent, boolean disablePush, String pushExt) {
        // disablePush comes before pushExt in the parameter list even though the fields are
        // declared the other way round; getChannelMessage passes its values in this parameter
        // order.
        this.messageId = messageId;
        this.message = message;
        this.ts = ts;
        this.poster = poster;
        this.channelId = channelId;
        this.messageType = messageType;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushExt = pushExt;
        this.pushDisable = disablePush;
    }

    /**
     * Never returns null. A null or empty string, or malformed JSON, gives an instance from the
     * empty constructor with null strings, ts 0, messageType 0 and pushDisable false. For valid
     * JSON each missing key falls back to the opt getter's default: "" for strings, 0 for numbers
     * and false for disable_push.
     */
    public static ChannelMessage getChannelMessage(String channelMessageStr) {
        if (!TextUtils.isEmpty(channelMessageStr)) {
            try {
                JSONObject messagejson = new JSONObject(channelMessageStr);
                String channelId = messagejson.optString("channelId");
                String poster = messagejson.optString("poster");
                String message = messagejson.optString("message");
                long ts = messagejson.optLong("ts");
                String messageId = messagejson.optString("messageId");
                int messageType = messagejson.optInt("messageType");
                // The push fields use snake_case keys, unlike the rest, and getJsonObject writes
                // the same names, so the two directions stay in step.
                String pushTitle = messagejson.optString("push_title");
                String pushContent = messagejson.optString("push_content");
                String pushExt = messagejson.optString("push_ext");
                boolean pushDisable = messagejson.optBoolean("disable_push");

                ChannelMessage channelMessage = new ChannelMessage(messageId, message,
                        poster, ts, channelId, messageType, pushTitle, pushContent, pushDisable, pushExt);

                return channelMessage;

            } catch (JSONException e) {
                e.printStackTrace();
                return new ChannelMessage();
            }
        }
        return new ChannelMessage();
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Declared as Object but returns a JSONObject on every path, which ChannelInfo relies on when
     * it casts the result. Null string fields are dropped by put instead of being written as JSON
     * null.
     */
    @Override
    public Object getJsonObject() {
        try {
            JSONObject json = new JSONObject();
            json.put("messageId", messageId);
            json.put("poster", poster);
            json.put("message", message);
            json.put("ts", ts);
            json.put("channelId", channelId);
            json.put("messageType", messageType);
            json.put("push_title", pushTitle);
            json.put("push_content", pushContent);
            json.put("push_ext", pushExt);
            json.put("disable_push", pushDisable);
            return json;

        } catch (Exception e) {
            // A failure yields an empty JSONObject, so getJsonString gives "{}" and parsing that
            // back produces a message with default values.
            e.printStackTrace();
            return new JSONObject();
        }
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPoster() {
        return poster;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushExt() {
        return pushExt;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public long getTs() {
        return ts;
    }

    public boolean isPushDisable() {
        return pushDisable;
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

    public void setTs(int ts) {
        this.ts = ts;
    }


}
