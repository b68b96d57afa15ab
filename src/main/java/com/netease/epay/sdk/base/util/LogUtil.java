/*
 * A thin wrapper over android.util.Log that uses a fixed tag unless one is given. String.valueOf
 * makes a null message log as the text "null".
 */
package com.netease.epay.sdk.base.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "epaysdk";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
