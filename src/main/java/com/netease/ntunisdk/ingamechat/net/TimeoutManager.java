/*
 * Maps each request's rpcid to its RequestTimer. handleTimeout starts one timer for every
 * non-empty id other than "0". When a reply arrives, checkResponseTimeout reads the timer's flag,
 * stops a still-running timer, removes the entry and returns true only if the timeout had already
 * been delivered.
 */
package com.netease.ntunisdk.ingamechat.net;

import android.text.TextUtils;

import com.netease.ntunisdk.ingamechat.net.lobby.Response;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
* 消息超时管理器
*
*<p>描述：请求发出后开始计时，若在指定时间内没有响应则返回超时消息，且协议号+1
*/
public class TimeoutManager {
    //key为rpcId
    private Map<String, RequestTimer> mRequestMaps = new ConcurrentHashMap<String, RequestTimer>();
    private void addRequestTimer(String rpcId, RequestTimer requestTimer) {
        mRequestMaps.put(rpcId, requestTimer);
        requestTimer.start();
    }

    //接收到响应以后，检查是否已经超时，超时的消息不处理
    public boolean checkResponseTimeout(Response response) {
        String rpcid = response.header.rpcid;
        // rpcid "0" (heartbeats) and empty ids never have timers, so they are always treated as on
        // time.
        if (TextUtils.isEmpty(rpcid) || String.valueOf(0).equals(rpcid.trim())) {
            return false;
        }

        RequestTimer requestTimer = mRequestMaps.get(rpcid);
        if (requestTimer == null) {
            return false;
        }

        // Read before stop(), because stop() also sets the flag.
        boolean bTimeOut = requestTimer.isTimeOut();
        if (!bTimeOut) {
            requestTimer.stop();
        }
        mRequestMaps.remove(rpcid);
        return bTimeOut;
    }

    //请求后，创建一个超时计时器
    public void handleTimeout(String rpcId, int cmd) {
        if (TextUtils.isEmpty(rpcId)) {
            return;
        }
        if (String.valueOf(0).equals(rpcId)) { //rpcId为0的请求不计时
            return;
        }
        RequestTimer requestTimer = new RequestTimer(rpcId, cmd);
        addRequestTimer(rpcId, requestTimer);
    }
}
