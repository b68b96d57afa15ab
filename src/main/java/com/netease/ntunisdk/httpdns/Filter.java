/*
 * Singleton cache of HTTP DNS Results keyed by domain, shared with the network-change receiver
 * that clears it; every access locks the map object itself.
 */
package com.netease.ntunisdk.httpdns;

import com.netease.ntunisdk.httpdns.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers a Task from the cache of HTTP DNS answers when its domain is there, else queues it.
 */
public class Filter {
    private static final String TAG = "Filter";
    private static final Filter INSTANCE = new Filter();
    private final Map<String, Result> mResultMap = new HashMap<>();

    public static Filter getInstance() {
        return INSTANCE;
    }

    public Map<String, Result> getmResultMap() {
        return mResultMap;
    }

    public void add(Task task) {
        Result cached;
        synchronized (mResultMap) {
            // A Task with a null domain never hits the cache and is always queued.
            cached = task.getmDoamin() == null ? null : mResultMap.get(task.getmDoamin());
        }
        // The callback runs outside the lock, so a slow callback does not hold up caching; on a
        // hit the Task is not queued even when it has no callback.
        if (cached != null) {
            LogUtil.i(TAG, "Filter [add] cache hit, domain=" + task.getmDoamin());
            if (task.getmCallBack() != null) {
                task.getmCallBack().onResult(cached.getmCode(), cached.getResult());
            }
            return;
        }
        task.addToHttpdnsQueue();
    }

    /**
     * Keeps only answers that came from the HTTP DNS server (code 0); the Result drops itself when
     * its TTL runs out.
     */
    public void cacheResult(Result result) {
        if (result == null || result.getmCode() != 0 || result.getmDomain() == null) return;
        synchronized (mResultMap) {
            // A newer answer for the same domain replaces the older one.
            mResultMap.put(result.getmDomain(), result);
        }
    }
}
