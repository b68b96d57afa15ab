/*
 * Sends messages to logcat at info, debug or warn level; info uses the fixed TAG, the others the
 * caller's tag.
 */
package com.netease.cbgbase.common;

import android.util.Log;

/**
 * The SDK's log front: every message goes to logcat under its tag.
 */
public final class Logger {

    private static final String TAG = "cbg";

    /**
     * Turns on web content debugging and the debug lines.
     */
    public static boolean debug = false;

    private Logger() {
    }

    public static void log(String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
