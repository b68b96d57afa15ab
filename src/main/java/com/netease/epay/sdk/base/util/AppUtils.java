/*
 * Static helpers around the package manager: the host app's label and version, whether a package
 * is installed, and two launchers. Both launchers call resolveActivity before startActivity, so an
 * intent no app handles gives null or false instead of an ActivityNotFoundException.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {

    public static String getApplicationName(Context context) {
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersionName(Context context) {
        try {
            // The version name of the app this code runs in, or null when the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens url in the app that handles it; the intent sent, or null when no app does. */
    public static Intent openOuterApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A null result means no installed app handles the url, so nothing is started and the
        // caller gets null.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        context.startActivity(intent);
        return intent;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the SDK runs inside the wallet app itself. */
    public static boolean isEpayApp(Context context) {
        // An exact package name match: any other package name gives false.
        return "com.netease.epay".equals(context.getPackageName());
    }

    /** Starts an intent built from outside data; false when no app takes it. */
    public static boolean startUnSafeIntentActivity(Context context, Intent intent) {
        // A null intent also gives false. Unlike openOuterApp, no NEW_TASK flag is added here, so
        // a caller with a non-Activity context adds it itself.
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
