/*
 * Installs a process-wide uncaught exception handler for apps that the whitelist config accepts.
 * For each crash it turns the stack trace into a debug log line and a reported event, then hands
 * the crash on to the handler that was installed before. enter and exit must be paired: enter
 * saves the previous default handler in mDefaultHandler and installs the singleton, and exit puts
 * the saved one back.
 */
package com.netease.epay.sdk.crash;

import android.content.Context;

import com.netease.epay.sdk.base.qconfig.CrashManagerWhiteConfig;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashManager implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "epaySdkError";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean isAppInWhiteList;

    public static CrashManager getInstance(){
        return SingleTonHoler.INSTANCE;
    }

    /**
     * The full stack trace is printed into a string, so the log entry and the reported errorDes
     * carry the same text, including any cause chain.
     */
    private void handleException(Throwable ex){

        if (ex == null)
            return;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        String result = sw.toString();
        LogUtil.d(TAG,result);

        Watch.Builder builder = new SWBuilder();
        builder.action(TAG).errorDes(result);
        PacManHelper.eat(builder.build());

    }

    public void enter(Context context){
        CrashManagerWhiteConfig config = CrashManagerWhiteConfig.query();
        isAppInWhiteList = config != null && config.isInWhiteList(context);
        if (isAppInWhiteList){
            // Skipping a repeat install keeps mDefaultHandler from being set to this handler
            // itself, which would make uncaughtException call itself without end.
            if (Thread.getDefaultUncaughtExceptionHandler() != null && Thread.getDefaultUncaughtExceptionHandler() == this){
                return;// 已是默认处理
            }
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void exit(){
        // Restores only while this handler is still the default, so a handler installed later by
        // other code is left in place.
        if (isAppInWhiteList && Thread.getDefaultUncaughtExceptionHandler() == this){
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        handleException(e);

        // 原记录错误信息的操作
        if (mDefaultHandler != null){
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    private CrashManager(){}

    private static class SingleTonHoler{
        private static CrashManager INSTANCE = new CrashManager();
    }
}
