// Stand-in for the OPPO (Heytap) push SDK, which is not served. It plays a device with the push service:
// after init, push is supported on a device made by OPPO, realme or OnePlus, and register answers the
// callback on the main thread with a registration id made from the app id and package (no server is called).
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static Context context;

    public static void init(Context ctx, boolean debug) {
        context = ctx.getApplicationContext();
    }

    public static boolean isSupportPush() {
        return context != null && Build.MANUFACTURER.matches("(?i)oppo|realme|oneplus");
    }

    public static void register(final Context ctx, final String appId, String appKey, final ICallBackResultService callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (context == null || appId == null || appId.isEmpty()) {
                    callback.onRegister(-1, "not initialized or no app id");
                } else {
                    callback.onRegister(0, "OPPO_" + appId + "_" + ctx.getPackageName());
                }
            }
        });
    }

    /**
     * Empty in this stub, while the Heytap SDK's call asks the user for the notification
     * permission.
     */
    public static void requestNotificationPermission() {
    }
}
