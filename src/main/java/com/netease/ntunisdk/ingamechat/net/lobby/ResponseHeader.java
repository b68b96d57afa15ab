/*
 * Plain fields of a reply header: aid, the error code and message, and the rpcid and streamid,
 * with a debug toString.
 */
package com.netease.ntunisdk.ingamechat.net.lobby;

public class ResponseHeader {
    public String aid;
    public int errorcode;
    public String errormsg;
    public String rpcid;
    public String streamid;

    @Override
    public String toString() {
        return "ResponseHeader{aid='" + aid + "', errorcode=" + errorcode + ", errormsg='" + errormsg
                + "', rpcid='" + rpcid + "', streamid='" + streamid + "'}";
    }
}
