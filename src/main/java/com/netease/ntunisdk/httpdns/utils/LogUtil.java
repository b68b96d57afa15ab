/*
 * Thin wrappers over the platform log; String.valueOf turns a null message into the text "null".
 */
package com.netease.ntunisdk.httpdns.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
