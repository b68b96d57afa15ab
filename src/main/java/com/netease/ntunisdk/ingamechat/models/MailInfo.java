/*
 * Mail record with public fields, filled from an org.json object and written back under the same
 * keys. Several camelCase fields use snake_case keys, such as sendAt as send_at, disablePush as
 * disable_push and pushExt as push_ext. The key names in init and getJsonObject must be kept in
 * step.
 */
package com.netease.ntunisdk.ingamechat.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮件的字段的实体类，包含邮件的所有字段
 */

public class MailInfo implements JSONProtol, Serializable {
    public String mailId;

    public String from;

    public int type;

    public String title;

    public String content;

    public String extra;

    public long created_at;

    public long sendAt;

    public long expireAt;

    public boolean disablePush;

    public String pushTitle;

    public String pushContent;

    public String pushExt;

    /**
     * A null argument leaves every field at its default (null, 0 or false) instead of throwing.
     */
    public MailInfo(JSONObject mailInfo) {
        if (mailInfo != null) {
            init(mailInfo);
        }
    }

    private void init(JSONObject mailInfo) {
        mailId = mailInfo.optString("mailId");
        from = mailInfo.optString("from");
        type = mailInfo.optInt("type");
        title = mailInfo.optString("title");
        content = mailInfo.optString("content");
        // extra is read as text. Android's optString returns a nested object as its JSON string,
        // and getJsonObject then writes it back as a string, not an object.
        extra = mailInfo.optString("extra");
        created_at = mailInfo.optLong("created_at");
        sendAt = mailInfo.optLong("send_at");
        expireAt = mailInfo.optLong("expire_at");
        disablePush = mailInfo.optBoolean("disable_push");
        pushTitle = mailInfo.optString("push_title");
        pushContent = mailInfo.optString("push_content");
        pushExt = mailInfo.optString("push_ext");
    }

    @Override
    public Object getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mailId", mailId);
            jsonObject.put("from", from);
            jsonObject.put("type", type);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("extra", extra);
            jsonObject.put("created_at", created_at);
            jsonObject.put("send_at", sendAt);
            jsonObject.put("expire_at", expireAt);
            jsonObject.put("disable_push", disablePush);
            jsonObject.put("push_title", pushTitle);
            jsonObject.put("push_content", pushContent);
            jsonObject.put("push_ext", pushExt);
        } catch (JSONException e) {
        }
        // The exception is ignored, so the returned object holds whatever keys were put before the
        // failure.
        return jsonObject;
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }
}
