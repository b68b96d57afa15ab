/*
 * Static logging helpers that tag each message with the simple class name of the code that called
 * into LogUtils, and print throwables' stack traces through the same error path.
 */
package com.netease.ps.widget;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    /**
     * Threshold compared in isLoggable; it starts at INFO and is not changed by the code here.
     */
    private static int level = android.util.Log.INFO;

    public static final String callerName() {
        String name = "Logging";
        final StackTraceElement[] stackTraces = Thread.currentThread()
                .getStackTrace();
        // Looks for the first frame that directly follows a LogUtils frame but is not itself in
        // LogUtils, which is the outside caller; if none is found the tag stays "Logging".
        for (int i = 1; i < stackTraces.length; i++) {
            if (stackTraces[i - 1].getClassName().equals(
                    LogUtils.class.getName())
                    && !stackTraces[i].getClassName().equals(
                            LogUtils.class.getName())) {
                // Drops everything up to the last dot, so "com.example.ui.MainActivity" becomes
                // "MainActivity".
                name = stackTraces[i].getClassName().replaceAll("^.*\\.", "");
                break;
            }
        }
        return name;
    }

    public static final void logError(String txt) {
        if (isLoggable(android.util.Log.VERBOSE))
            android.util.Log.e(callerName(), txt);
    }

    public static boolean isLoggable(int level) {
        // True when the configured threshold is at or below the requested level.
        return LogUtils.level <= level;
    }

    public static void logStackTrace(Throwable e) {
        if (isLoggable(Log.VERBOSE)) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            sw.flush();
            logError(sw.toString());
        }
    }
    
}
