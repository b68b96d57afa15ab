/*
 * Reads a boolean from the SDK's private "epaysdk" preferences file, giving defValue when the key
 * is absent.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;

public class SharedPreferencesUtil {
    private static final String NAME = "epaysdk";

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
