/*
 * Callers check isExpired, run the action, then call record; isExpired alone never stores
 * anything, and reset makes the next check pass.
 */
package com.netease.cbgbase.common;

import android.content.SharedPreferences;

import app.sdk.SdkCore;

/**
 * Lets an action run once per interval; the time of the last run is kept in preferences under the
 * limiter's key, so the interval holds across restarts.
 */
public class FrequencyLimiter {

    private final String key;
    private final long intervalMillis;

    public FrequencyLimiter(String key, long seconds) {
        this.key = key;
        // Seconds become milliseconds here, e.g. 3600 gives 3600000.
        this.intervalMillis = seconds * 1000;
    }

    private SharedPreferences prefs() {
        return SdkCore.getAppContext().getSharedPreferences("cbg_frequency_limiter", 0);
    }

    public boolean isExpired() {
        // A key never recorded reads 0, so the first check passes for any interval shorter than
        // the current time.
        return System.currentTimeMillis() - prefs().getLong(key, 0) >= intervalMillis;
    }

    public void record() {
        prefs().edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public void reset() {
        prefs().edit().remove(key).apply();
    }
}
