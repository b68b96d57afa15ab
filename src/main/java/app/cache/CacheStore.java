/*
 * A lazily created singleton that keeps strings in a private SharedPreferences file, so values
 * survive process restarts; get returns null for an unknown key.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.SdkCore;

/**
 * A string cache kept in preferences, so cached values outlive the process.
 */
public class CacheStore {

    private static CacheStore instance;

    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        prefs = context.getSharedPreferences("cbg_cache_store", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still build only one store; the first call reads
     * SdkCore.getAppContext(), which must return a usable context by then.
     */
    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore(SdkCore.getAppContext());
        }
        return instance;
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply updates the in-memory map at once and writes the file in the background, so a get
        // right after this put already sees the value.
        prefs.edit().putString(key, value).apply();
    }
}
