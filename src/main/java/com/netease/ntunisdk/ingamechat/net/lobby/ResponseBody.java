/*
 * Plain fields of a reply body: the command, its error code and message, and the encoded payload.
 */
package com.netease.ntunisdk.ingamechat.net.lobby;

public class ResponseBody {
    public int cmd;
    public int errorcode;
    public String errormsg;
    /** Base64 text of the reply's JSON; Response.getPayloadJson decodes it. */
    public String payload;

    @Override
    public String toString() {
        return "ResponseBody{cmd=" + cmd + ", errorcode=" + errorcode + ", errormsg='" + errormsg
                + "', payload='" + payload + "'}";
    }
}
