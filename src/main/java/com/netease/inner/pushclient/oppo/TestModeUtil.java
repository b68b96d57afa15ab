/*
 * Writes test-mode text to the debug log under a fixed tag.
 */
package com.netease.inner.pushclient.oppo;

import com.netease.push.utils.PushLog;

public class TestModeUtil {
    public static void addLogString(String text) {
        PushLog.d("NGPush_OPPO_TestMode", text);
    }
}
