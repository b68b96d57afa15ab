/*
 * A one-shot 10 s timer for a single request. If it fires before stop(), it marks itself timed out
 * and sends the core a Timeout response carrying the request's rpcid and cmd + 1. stop() sets the
 * same flag, so isTimeOut() must be read before stop() to tell the two cases apart.
 */
package com.netease.ntunisdk.ingamechat.net;

import com.netease.ntunisdk.ingamechat.InGameChatCore;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;
import com.netease.ntunisdk.ingamechat.net.lobby.ResponseHeader;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息超时计数器
 */
public class RequestTimer {
    //超时时限
    private static final int OUT_TIME_MILLIS = 10 * 1000;
    //是否已经超时
    private volatile AtomicBoolean mIsTimeOut = new AtomicBoolean(false);
    private String mRpcid;
    private int mCmd;
    /**
     * Each instance owns its own Timer thread, which is ended by the cancel in run() or in stop().
     */
    private Timer mTimer = new Timer();

    public RequestTimer(String rpcid, int cmd) {
        mRpcid = rpcid;
        mCmd = cmd;
    }

    //超时回调
    private void timeOutCallBack() {
        Response response = new Response();
        ResponseHeader header = response.header;
        header.errorcode = 0x2718;//10008
        header.errormsg = "Timeout";
        header.rpcid = mRpcid;
        response.body.cmd = mCmd + 1;
        InGameChatCore.getInstance().handleBizResponse(response);
    }

    public boolean isTimeOut() {
        return mIsTimeOut.get();
    }

    public void start() {
        //延迟指定时间发任务
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once stop() has run, the flag is already set, so a firing that was still queued
                // does nothing.
                if (mIsTimeOut.get()) {
                    return;
                }
                mTimer.cancel();
                mIsTimeOut.set(true);
                timeOutCallBack();
            }
        }, OUT_TIME_MILLIS);
    }

    /**
     * Exceptions from cancel are swallowed, so stop() can be called more than once.
     */
    public void stop() {
        try {
            mIsTimeOut.set(true);
            mTimer.cancel();
        } catch (Exception ignore) {
        }
    }
}
