/*
 * Static helpers for app and device version facts. The package info is fetched lazily once and
 * cached in a static field, and init clears that cache and fetches again. When the lookup fails,
 * version code and name fall back to 1 and 1.0.0. The OS helpers read Build directly and need no
 * context.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Version facts of the installed app, read from the package manager once and kept.
 */
public class AppVersionUtils {
    /**
     * Shared cache; null until fetched or after a failed lookup, so a failed lookup is retried on
     * the next call.
     */
    private static PackageInfo packageInfo;

    public static void init(Context context) {
        // Cleared first, so a fresh lookup replaces any earlier cached value.
        packageInfo = null;
        getPackageInfo(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (packageInfo == null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                // The failure is only printed; packageInfo stays null and the getters return their
                // defaults.
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "1.0.0" : info.versionName;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersionCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static boolean isDebuggable(Context context) {
        // Tests the debuggable bit of the application flags, which is set when the manifest or
        // build marks the app debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Hot fixes (patches) are for release builds only: a debuggable build skips the patch check.
     */
    public static boolean isHotFixNeedRelease(Context context) {
        return isDebuggable(context);
    }
}
