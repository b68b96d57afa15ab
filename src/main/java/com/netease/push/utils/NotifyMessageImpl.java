/*
 * Holds one push message's fields, never changed after construction, and serializes them to a JSON
 * string. Its keys (title, msg, ext, notify_id, reqid, tag, channel, extra, ngpush) are the ones
 * receivers read back, as PushInitializer reads ext, title, msg and notify_id.
 */
package com.netease.push.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message as the push clients hand it on in their broadcasts ("message" extra).
 */
public class NotifyMessageImpl {
    private final String title;
    private final String msg;
    private final String ext;
    private final int notifyId;
    private final String reqId;
    private final String tag;
    private final String channel;
    private final String extra;
    private final JSONObject ngpush;

    /**
     * Leaves ngpush null, so writeToJsonString omits that key.
     */
    public NotifyMessageImpl(String title, String msg, String ext, int notifyId, String reqId, String tag,
                             String channel, String extra) {
        this(title, msg, ext, notifyId, reqId, tag, channel, extra, null);
    }

    public NotifyMessageImpl(String title, String msg, String ext, int notifyId, String reqId, String tag,
                             String channel, String extra, JSONObject ngpush) {
        this.title = title;
        this.msg = msg;
        this.ext = ext;
        this.notifyId = notifyId;
        this.reqId = reqId;
        this.tag = tag;
        this.channel = channel;
        this.extra = extra;
        this.ngpush = ngpush;
    }

    public String writeToJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so null string fields are absent from
        // the output instead of being written as null.
        json.put("title", title);
        json.put("msg", msg);
        json.put("ext", ext);
        json.put("notify_id", notifyId);
        json.put("reqid", reqId);
        json.put("tag", tag);
        json.put("channel", channel);
        json.put("extra", extra);
        if (ngpush != null) {
            json.put("ngpush", ngpush);
        }
        return json.toString();
    }
}
