/*
 * Encodes a command number with its params as a request body JSON.
 */
package com.netease.ntunisdk.ingamechat.net.lobby;

import android.util.Base64;

import org.json.JSONObject;

/**
 * The "body" of a lobby request, {"cmd":N,"payload":"<base64 of the params JSON>"}, the same shape
 * as a reply's body.
 */
public class RequestBody {
    private int cmd;
    private JSONObject params;

    public RequestBody(int cmd, JSONObject params) {
        this.cmd = cmd;
        this.params = params;
    }

    public JSONObject toJson() {
        JSONObject body = new JSONObject();
        try {
            body.put("cmd", cmd);
            // NO_WRAP keeps the Base64 on one line; the payload is the UTF-8 bytes of the params
            // JSON.
            body.put("payload", Base64.encodeToString(params.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (Exception e) {
            // On any failure, including null params, an empty object is returned.
            return new JSONObject();
        }
        return body;
    }
}
