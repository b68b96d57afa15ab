/*
 * Pairs a header and a body object and builds the wire JSON in toString each time it is called.
 */
package com.netease.ntunisdk.ingamechat.net.lobby;

import org.json.JSONObject;

/**
 * One lobby request as sent: {"header":{...},"body":{...}}.
 */
public class Request {
    private JSONObject header;
    private JSONObject body;

    public Request(JSONObject header, JSONObject body) {
        this.header = header;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject request = new JSONObject();
        try {
            request.put("header", header);
            request.put("body", body);
        } catch (Exception e) {
            // A put failure yields the empty object text rather than a partial request.
            return "{}";
        }
        return request.toString();
    }
}
