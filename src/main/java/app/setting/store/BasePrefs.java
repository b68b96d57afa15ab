/*
 * Wraps one SharedPreferences file, opened in private mode, with typed getters and setters keyed
 * by string. Getters without a default fall back to 0, 0L or null. Every setter opens an editor,
 * writes one key and applies it asynchronously, so the value is visible in memory at once but
 * reaches disk later.
 */
package app.setting.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BasePrefs
{
    protected Context context;
    protected SharedPreferences preferences;

    public BasePrefs(Context context, String spName)
    {
        // Keeping the application context rather than the context passed in avoids holding an
        // activity for the life of the store; subclasses read this field.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue)
    {
        return preferences.getInt(key, defValue);
    }

    public int getInt(String key)
    {
        return preferences.getInt(key, 0);
    }

    public void putInt2(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue)
    {
        return preferences.getLong(key, defValue);
    }

    public long getLong(String key)
    {
        return preferences.getLong(key, 0L);
    }
    public void putLong2(String key, long value)
    {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean2(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue)
    {
        return preferences.getString(key, defValue);
    }

    public String getString(String key)
    {
        return preferences.getString(key, null);
    }

    public void putString2(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    // After a key is removed, later getters return their default.
    public void remove2(String key)
    {
        preferences.edit().remove(key).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValue)
    {
        return preferences.getStringSet(key, defValue);
    }

    public void putStringSet2(String key, Set<String> value)
    {
        preferences.edit().putStringSet(key, value).apply();
    }
}
