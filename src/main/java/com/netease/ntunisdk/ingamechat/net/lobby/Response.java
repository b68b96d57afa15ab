/*
 * Parses a lobby reply string into a header and a body, then exposes the effective error and the
 * decoded payload. build fills a fresh Response from the optional header and body objects.
 * getErrorcode and getErrormsg take the header's error before the body's. getPayloadJson
 * Base64-decodes the body payload and parses it as JSON. The constructor always creates both
 * parts, so a Response never has a null header or body.
 */
package com.netease.ntunisdk.ingamechat.net.lobby;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.ingamechat.log.L;

import org.json.JSONObject;

public class Response {
    public ResponseHeader header;
    public ResponseBody body;


    //  json {"header":{"aid":"","errorcode":0,"errormsg":"","rpcid":"","streamid":""},"body":{"cmd":0,"payload":"","errorcode":0,"errormsg":""}}
    public static Response build(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(str);
            Response response = new Response();

            JSONObject headObj = obj.optJSONObject("header");
            if (headObj != null) {
                response.header.aid = headObj.optString("aid");
                response.header.errorcode = headObj.optInt("errorcode");
                response.header.errormsg = headObj.optString("errormsg");
                response.header.rpcid = headObj.optString("rpcid");
                response.header.streamid = headObj.optString("streamid");
            }

            JSONObject bodyObj = obj.optJSONObject("body");
            if (bodyObj != null) {

                response.body.cmd = bodyObj.optInt("cmd");
                response.body.errorcode = bodyObj.optInt("errorcode");
                response.body.errormsg = bodyObj.optString("errormsg");
                response.body.payload = bodyObj.optString("payload");

            }
            return response;

        } catch (Exception e) {
            L.e("build response Exception >> " + e.getMessage());
        }
        return null;
    }

    /**
     * A nonzero header code wins; otherwise the body code is returned. For example, header 0 and
     * body 5 gives 5, while header 3 and body 5 gives 3.
     */
    public int getErrorcode() {
        int headerErrorcode = header.errorcode;
        int payloadErrocode = body.errorcode;
        if (headerErrorcode != 0) {
            return headerErrorcode;
        } else {
            return payloadErrocode;
        }
    }

    /**
     * Uses the same header-first rule as getErrorcode, so the code and the message always come
     * from the same part.
     */
    public String getErrormsg() {
        int headerErrorcode = header.errorcode;
        if (headerErrorcode != 0) {
            return header.errormsg;
        } else {
            return body.errormsg;
        }
    }

    /**
     * An empty payload, bad Base64 or decoded text that is not a JSON object all give an empty
     * object, so callers never receive null.
     */
    public JSONObject getPayloadJson() {
        if (TextUtils.isEmpty(body.payload)) {
            return new JSONObject();
        }
        try {
            String payloadStr = new String(Base64.decode(body.payload,Base64.DEFAULT));
            return new JSONObject(payloadStr);
        } catch (Exception e) {
            L.e("getPayloadJson Exception >> " + e.getMessage());
        }
        return new JSONObject();
    }

    public Response() {
        header = new ResponseHeader();
        body = new ResponseBody();
    }

    @Override
    public String toString() {
        return "Response{" +
                "header=" + header.toString() +
                ", body=" + body.toString() +
                '}';
    }
}
