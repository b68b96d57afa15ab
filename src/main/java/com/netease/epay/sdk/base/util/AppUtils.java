package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
