/*
 * Posts every step through one static handler on the main looper, so the step runs on the main
 * thread whichever thread calls.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Runs a step on the main thread after a delay, unless its screen is gone by then. */
public class UIDispatcher {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(final Activity activity, final Runnable runnable, long delayMs) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs when the step is delivered, so a screen destroyed during the
                // delay drops the step; a null activity drops it too.
                if (activity != null && !activity.isDestroyed()) {
                    runnable.run();
                }
            }
        }, delayMs);
    }
}
