/*
 * Debug logging helpers that write to Android's Log only while the private enabled flag is true,
 * with a prefixed tag. Any error while logging is printed and swallowed.
 */
package app.gl.sdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * 提供SDK自身统一调试日志输出的工具类
 */
public class GlLogger {

    private static boolean enabled = false;

    public static void logError(String tag, String msg) {
        try {
            if (enabled) {
                Log.e(buildTag(tag), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logInfo(String tag, String msg) {
        try {
            if (enabled) {
                Log.i(buildTag(tag), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, tag "Picture" becomes "GL_SDK_LOG_Picture". A null or empty tag is returned
     * unchanged.
     */
    private static String buildTag(String tag) {
        String result = tag;
        try {
            if (!TextUtils.isEmpty(tag)) {
                result = "GL_SDK_LOG_" + tag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
