/*
 * Looks up another package's version code through the PackageManager.
 */
package com.netease.push.utils;

import android.content.Context;

public class PushSetting {
    /**
     * The installed version code of a package, or 0 when it is not installed.
     */
    public static int getVerCode(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
