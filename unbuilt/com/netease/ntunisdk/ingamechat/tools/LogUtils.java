/*
 * Wraps android.util.Log. Debug, info and verbose output and the framed dump methods run only when
 * ClientConfig.DEBUG is set, while e and w always log. The framed methods print a separator line
 * before and after their entries and hold the LogUtils class lock, so one call's lines do not
 * interleave with another framed call on another thread. LogFuncParams and LogUnDecode also decode
 * a response's base64 payload through JsonTools.
 */
package com.netease.ntunisdk.ingamechat.tools;

import android.util.Log;

import com.netease.ntunisdk.ingamechat.ClientConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志输出工具类
 *
 */
public class LogUtils {

    private static String line = "------------------------------------------------------------------------------------------------------------------------------";

    private static AtomicInteger logCounter = new AtomicInteger(0);

    /**
     * Logs msg as given, without decoding; the method name goes only into the tag of the first
     * separator.
     */
    public static void LogDecode(String method, String msg) {

        synchronized (LogUtils.class) {
            if (ClientConfig.DEBUG) {
                Log.d(ClientConfig.DEBUG_TAG + method, line);
                Log.d(ClientConfig.DEBUG_TAG, msg);
                Log.d(ClientConfig.DEBUG_TAG, line);
            }
        }
    }

    /**
     * 打印函数的运行结果和调用参数
     * 格式为"方法名","运行结果","参数名称","参数值",....
     */
    public static void LogFuncParams(String... args) {
        // Needs an even count: name, result, then name/value pairs. For example ("send", response,
        // "channelId", "c1") has 4 entries; an odd count logs nothing.
        if (args.length % 2 != 0) {
            return;
        }

        synchronized (LogUtils.class) {

            if (ClientConfig.DEBUG) {

                // Only the decoded body.payload of args[1] is logged as the result, not the raw
                // response.
                String res = JsonTools.getDecode(JsonTools.parseSecondInfo("payload", args[1]));
                Log.d(ClientConfig.DEBUG_TAG, line);
                Log.d(ClientConfig.DEBUG_TAG + "运行函数名称: ", args[0]);
                Log.d(ClientConfig.DEBUG_TAG + "运行函数结果: ", res);
                for (int i = 2; i < args.length; i = i + 2) {
                    Log.d(ClientConfig.DEBUG_TAG + "参数名称: ", args[i]);
                    Log.d(ClientConfig.DEBUG_TAG + "参数值: ", args[i + 1]);
                }
                Log.d(ClientConfig.DEBUG_TAG, line);
            }
        }

    }

    /**
     * 打印函数的调用参数
     * 格式为"方法名","参数名称","参数值",....
     */
    public static void LogInvokeFuncParams(String... args) {
        // Needs an odd count with no result slot: the name, then pairs. For example ("join",
        // "channelId", "c1") has 3 entries; an even count logs nothing.
        if (args.length % 2 != 1) {
            return;
        }

        synchronized (LogUtils.class) {

            if (ClientConfig.DEBUG) {

                Log.d(ClientConfig.DEBUG_TAG_INVOKE, line);
                Log.d(ClientConfig.DEBUG_TAG_INVOKE + "调用函数名称: ", args[0]);
                for (int i = 1; i < args.length; i = i + 2) {
                    Log.d(ClientConfig.DEBUG_TAG_INVOKE + "参数名称: ", args[i]);
                    Log.d(ClientConfig.DEBUG_TAG_INVOKE + "参数值: ", args[i + 1]);
                }
                Log.d(ClientConfig.DEBUG_TAG_INVOKE, line);
            }
        }

    }

    public static void LogUnDecode(String method, String msg) {

        synchronized (LogUtils.class) {
            if (ClientConfig.DEBUG) {
                // Logs both the raw message and its decoded body.payload, unlike LogDecode.
                String res = JsonTools.getDecode(JsonTools.parseSecondInfo("payload", msg));
                Log.d(ClientConfig.DEBUG_TAG + method, line);
                Log.d(ClientConfig.DEBUG_TAG, msg);
                Log.d(ClientConfig.DEBUG_TAG + " after decode:", res);
                Log.d(ClientConfig.DEBUG_TAG, line);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (ClientConfig.DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (ClientConfig.DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (ClientConfig.DEBUG) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

}
