/*
 * Reads strings from the kit's private preferences file, returning defValue when the key is
 * missing.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;

/** The kit's own preferences (file "epaystface"). */
public class SharedPrefsUtil {
    private static final String NAME = "epaystface";

    public static String getString(Context context, String key, String defValue) {
        // getSharedPreferences returns the same cached instance for a name, so repeated calls do
        // not reload the file.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
