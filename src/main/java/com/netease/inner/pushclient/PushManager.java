/*
 * Stores push registration ids in a private preferences file, one entry per channel, plus the name
 * of the channel that last reported.
 */
package com.netease.inner.pushclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.push.utils.PushLog;

/**
 * Keeps the registration id each push channel gave this device.
 */
public class PushManager {
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_ID_PREFIX = "regid_";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences prefs(Context context) {
        // Going through the application context makes every caller's context reach the same
        // "ngpush" file.
        return context.getApplicationContext().getSharedPreferences("ngpush", Context.MODE_PRIVATE);
    }

    public void setRegistrationID(Context context, String channel, String regId) {
        PushLog.d("NGPush_PushManager", "setRegistrationID " + channel + ":" + regId);
        // For channel "x" the id lands under "regid_x" and "channel" becomes "x"; apply writes in
        // the background.
        prefs(context).edit().putString(KEY_ID_PREFIX + channel, regId).putString(KEY_CHANNEL, channel).apply();
    }
}
