/*
 * Singleton for the Huawei push channel; reporting a connected HMS only writes an info log.
 */
package com.netease.inner.pushclient.huawei;

import com.netease.push.utils.PushLog;

/**
 * The Huawei channel's state in the push flow.
 */
public class Huawei {
    private static final Huawei INSTANCE = new Huawei();

    public static Huawei getInst() {
        return INSTANCE;
    }

    public void hmsSuccess() {
        PushLog.i("NGPush_Huawei", "hms connected");
    }
}
