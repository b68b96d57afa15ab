package com.netease.pushclient;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import com.netease.inner.pushclient.PushManager;

import java.util.Map;

public class PushManagerImpl {
    /** The push project id that reports carry; set by the app. */
    public static String project;
    private static Context appContext;

    /**
     * Every stored registration id, comma separated, the most recent channel's first.
     */
    public static String getDevId(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = PushManager.prefs(context);
        String last = prefs.getString(PushManager.KEY_CHANNEL, "");
        StringBuilder ids = new StringBuilder(prefs.getString(PushManager.KEY_ID_PREFIX + last, ""));
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(PushManager.KEY_ID_PREFIX)
                    && !entry.getKey().equals(PushManager.KEY_ID_PREFIX + last)) {
                ids.append(',').append(entry.getValue());
            }
        }
        return ids.toString();
    }

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean checkNotifySetting() {
        return appContext != null && NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }

    /**
     * The channel whose registration id was stored last ("flyme", "hms", "oppo", ...).
     */
    public static String getServiceType(Context context) {
        appContext = context.getApplicationContext();
        return PushManager.prefs(context).getString(PushManager.KEY_CHANNEL, "");
    }
}
