/*
 * Static logging facade over android.util.Log: every tag is GC# plus the caller's tag, and output
 * is suppressed until setDebug(true) flips the process-wide flag, which starts false.
 * Plain-message overloads also drop null or empty text, while the Throwable variant of e ignores
 * the flag.
 */
package com.netease.ntunisdk.ingamechat.log;

import android.text.TextUtils;
import android.util.Log;

public class L {
    private static final String LOG_TAG = "GC#";
    private static boolean isDebug = false;

    /**
     * A call with only a tag and one string binds to the non-varargs d(String, String) instead,
     * because Java prefers non-varargs matches, so this overload formats only when arguments
     * follow.
     */
    public static void d(String mTAG, String format, Object... params) {
        if (isDebug) {
            Log.d(LOG_TAG + mTAG, createMsg(format, params));
        }
    }

    public static void e(String mTAG, String format, Object... params) {
        if (isDebug) {
            Log.e(LOG_TAG + mTAG, createMsg(format, params));
        }
    }

    public static void setDebug(boolean flag) {
        L.isDebug = flag;
    }

    public static void w(String mTAG, String format, Object... params) {
        if (isDebug) {
            Log.w(LOG_TAG + mTAG, createMsg(format, params));
        }
    }

    public static void d(String mTAG, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.d(LOG_TAG + mTAG, msg);
        }
    }

    public static void e(String mTAG, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.e(LOG_TAG + mTAG, msg);
        }
    }

    public static void w(String mTAG, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.w(LOG_TAG + mTAG, msg);
        }
    }

    public static void d(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void e(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.e(LOG_TAG, msg);
        }
    }

    public static void w(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isDebug) {
            Log.w(LOG_TAG, msg);
        }
    }

    /**
     * Not gated by isDebug, so exceptions are logged even when debug output is off.
     */
    public static void e(String mTAG, String description, Throwable tr) {
        Log.e(LOG_TAG + mTAG, description, tr);
    }

    /**
     * Skips String.format for an empty argument list, so the text comes back unchanged, including
     * any literal % signs.
     */
    private static String createMsg(String format, Object... params) {
        return params.length == 0 ? format : String.format(format, params);
    }

}
