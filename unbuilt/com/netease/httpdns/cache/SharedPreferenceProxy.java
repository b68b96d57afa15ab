/*
 * Hands out SharedPreferences by file name, preferring the static ICustomerSp when one is set. It
 * falls back to the app's private preferences when none is set or it returns null for that name.
 */
package com.netease.httpdns.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceProxy {
    private static final String CUSTOMER_SP = "customer_sp";
    private static final int MAP_INIT_COUNT = 6;
    private static ICustomerSp customerSP;

    private static SharedPreferences getFromLocalProcess(Context context, String fileName) {
        int mode = Context.MODE_PRIVATE;
        return context.getSharedPreferences(fileName, mode);
    }

    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        if (customerSP != null) {
            SharedPreferences sp = customerSP.getCustomerSP(fileName);
            if (sp != null) {
                return sp;
            }
        }

        return getFromLocalProcess(context, fileName);
    }

    public static void setCustomerSp(ICustomerSp customerSp) {
        // Static and shared by every caller; passing null restores the default lookup.
        customerSP = customerSp;
    }

}
