/*
 * Holds the identity fields of an outgoing lobby request and turns them into the JSON header
 * object, adding the rpc id and client version on each call. toJson reads the fields at call time,
 * so the setters must run before a request is built.
 */
package com.netease.ntunisdk.ingamechat.net.lobby;

import com.netease.ntunisdk.ingamechat.InGameChatClient;
import com.netease.ntunisdk.ingamechat.net.RpcId;

import org.json.JSONObject;

public class RequestHeader {

    //    {"header":{"aid":"","token":"","rpcid":"","streamid":"","version":""}
    private String aid;
    private String streamid;
    private String token;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A field never set stays null, and org.json removes a key whose value is null, so that key is
     * left out rather than sent empty. If any put throws, the method returns an empty object
     * instead of a partial header.
     */
    public JSONObject toJson(RpcId rpcId) {
        JSONObject headerJson = new JSONObject();
        try {
            headerJson.put("aid", aid);
            headerJson.put("token", token);
            headerJson.put("rpcid", String.valueOf(rpcId.getRpcId()));
            headerJson.put("streamid", streamid);
            headerJson.put("version", InGameChatClient.VERSION);
        } catch (Exception e) {
            return new JSONObject();
        }
        return headerJson;
    }
}
