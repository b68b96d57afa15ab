/*
 * Starts vendor push registration and reads back what the push clients stored. init and the two
 * getters save the application context in a shared static field. checkNotifySetting needs that
 * field, so it returns false until one of them has run. Registration ids live in PushManager's
 * preferences under KEY_ID_PREFIX plus the channel name, and the last channel lives under
 * KEY_CHANNEL.
 */
package com.netease.pushclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import app.push.PushHelper;

import com.netease.inner.pushclient.PushManager;

import java.util.Locale;
import java.util.Map;

public class PushManagerImpl {
    /** The push project id that reports carry; set by the app. */
    public static String project;
    /**
     * Set by init, getDevId and getServiceType; read by checkNotifySetting.
     */
    private static Context appContext;

    /**
     * Starts push on this device: the project and the vendors' app ids come from the manifest's meta-data, and
     * the client of the device's vendor registers (its id comes back as the clients' NEW_ID broadcast).
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Bundle meta;
        try {
            meta = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the application info, nothing is registered and project keeps its previous
            // value.
            return;
        }
        // getString gives null for an absent key, and such nulls are passed on to the clients as
        // they are.
        project = meta.getString("ngpush_project");
        // Locale.ROOT keeps the lowercase comparison independent of the device language.
        String maker = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // The first matching branch wins. A device that passes the first client's support check
        // registers only there, whatever its manufacturer, and manufacturers matching no branch
        // register nothing.
        if (com.netease.inner.pushclient.oppo.PushClient.checkSupportOPPOPush(appContext)) {
            com.netease.inner.pushclient.oppo.PushClient.registerPush(appContext,
                    meta.getString("ngpush_oppo_appid"), meta.getString("ngpush_oppo_appkey"));
        } else if (maker.equals("meizu")) {
            // Only this branch calls PushHelper.initPush before registering.
            PushHelper.initPush(appContext);
            com.netease.inner.pushclient.flyme.PushClient.registerPush(appContext,
                    meta.getString("ngpush_flyme_appid"), meta.getString("ngpush_flyme_appkey"));
        } else if (maker.equals("huawei") || maker.equals("honor")) {
            com.netease.inner.pushclient.huawei.PushClient.registerPush(appContext, meta.getString("ngpush_hms_appid"));
        }
    }

    /**
     * Every stored registration id, comma separated, the most recent channel's first.
     */
    public static String getDevId(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = PushManager.prefs(context);
        String last = prefs.getString(PushManager.KEY_CHANNEL, "");
        // The last channel's id leads and the others follow in the map's iteration order. Example:
        // last channel "hms" with stored ids hms=A and oppo=B gives "A,B". With no stored channel
        // and only oppo=B, the empty lead gives ",B".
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
