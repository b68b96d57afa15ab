/*
 * On any broadcast it receives, empties the shared Filter cache so later lookups go to the network
 * again.
 */
package com.netease.ntunisdk.httpdns.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.ntunisdk.httpdns.Filter;
import com.netease.ntunisdk.httpdns.Result;
import com.netease.ntunisdk.httpdns.utils.LogUtil;

import java.util.Map;

/**
 * Drops the cached answers when the network changes, since they may not fit the new network.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "ConnectionChangeReceiver [onReceive] 网络变化，清除缓存");
        Map<String, Result> map = Filter.getInstance().getmResultMap();
        // Locks the same map object Filter locks, so the clear cannot interleave with a cache read
        // or write.
        synchronized (map) {
            map.clear();
        }
    }
}
