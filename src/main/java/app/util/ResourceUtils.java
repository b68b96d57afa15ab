/*
 * Reads strings and colors through a static application context. init sets that context; if
 * nothing has set it, SdkCore.getAppContext() supplies it on first use.
 */
package app.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import app.sdk.SdkCore;

public class ResourceUtils {
    private static Context appContext;

    private static Context getAppContext() {
        if (appContext == null) {
            appContext = SdkCore.getAppContext();
        }
        return appContext;
    }

    public void init(Context context) {
        // Stores the application context rather than the one passed in, so a passed activity isn't
        // kept in the static field.
        this.appContext = context.getApplicationContext();
    }

    public static String getString2(@StringRes int resId) {
        return getAppContext().getResources().getString(resId);
    }

    public static int getColor2(@ColorRes int resId) {
        return getAppContext().getResources().getColor(resId);
    }
}
