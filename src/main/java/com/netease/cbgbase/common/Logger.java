package com.netease.cbgbase.common;

import android.util.Log;

/**
 * The SDK's log front: every message goes to logcat under its tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
