package com.netease.mobsecurity.interfacejni;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the maker's native device fingerprint and anti-spam library (JNI, not served): an id
 * of this app on this device per kind, made once and kept in the app's preferences.
 */
public class SecruityInfo {
    private final SharedPreferences prefs;

    public SecruityInfo(Context context) {
        prefs = context.getSharedPreferences("mobsecurity", Context.MODE_PRIVATE);
    }

    public String getUUID(int kind) {
        String key = "uuid_" + kind;
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
