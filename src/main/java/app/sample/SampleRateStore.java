/*
 * Reads sampling settings from a per-package SharedPreferences file: an enabled flag that defaults
 * to true, a sample rate that defaults to 1.0, and a device-local rate that is generated on first
 * read and then kept.
 */
package app.sample;

import android.content.Context;
import android.content.SharedPreferences;

public class SampleRateStore {
    private SharedPreferences prefs;

    public SampleRateStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(context.getPackageName() + ".auto_tracker_setting", 0);
    }

    public float getLocalSampleRate() {
        float defValue = 0;
        if (!prefs.contains("key_local_sample_rate")) {
            // a rate in (0, 1] derived from a fresh object's hash code, stored once
            Object o = new Object();
            // E.g. a hash code of 123456 gives 123456 % 10000 = 3456, plus 1 = 3457, divided by
            // 10000 = 0.3457.
            float localRate = (Math.abs(o.hashCode()) % 10000 + 1) / 10000.0f;
            // apply writes in the background; the value is returned directly, so this first call
            // does not wait on the write.
            prefs.edit().putFloat("key_local_sample_rate", localRate).apply();
            return localRate;
        }
        return prefs.getFloat("key_local_sample_rate", defValue);
    }

    public float getSampleRate() {
        return prefs.getFloat("key_sample_rate", 1.0f);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("key_enable", true);
    }
}
