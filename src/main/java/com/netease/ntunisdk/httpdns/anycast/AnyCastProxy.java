/*
 * Singleton whose start only flips a flag and logs; start is synchronized, so concurrent callers
 * log once.
 */
package com.netease.ntunisdk.httpdns.anycast;

import com.netease.ntunisdk.httpdns.utils.LogUtil;

/**
 * Anycast entry of the HTTP DNS client. Lookups here go to the configured server only, so start
 * marks it started once.
 */
public class AnyCastProxy {
    private static final String TAG = "AnyCastProxy";
    private static final AnyCastProxy INSTANCE = new AnyCastProxy();
    /**
     * Guarded by the instance lock in start and never reset, so later starts do nothing.
     */
    private boolean started;

    public static AnyCastProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            LogUtil.i(TAG, "AnyCastProxy [start]");
        }
    }
}
