/*
 * Checks and requests Android runtime permissions, with fixed-name helpers for reading and writing
 * external storage. A request is sent only when the permission isn't already granted. In that case
 * the activity gets no onRequestPermissionsResult callback, so the caller should check
 * hasPermission rather than wait for one.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // True only when ContextCompat reports PERMISSION_GRANTED; any other result returns false.
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (!hasPermission(activity, permission)) {
            // The requestCode comes back in the result callback, so the caller can tell its
            // requests apart.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    //-------------------------写入权限开始------------------------

    public static boolean hasWriteStoragePermission(Context mContext) {
        return hasPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static void requestWriteStoragePermission(Activity activity, int requestCode) {
        requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", requestCode);
    }

    //--------------------------写入权限结束-----------------------

    //------------------------读取权限----------------------------

    public static boolean hasReadStoragePermission(Context mContext) {
        return hasPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE");
    }

    public static void requestReadStoragePermission(Activity activity, int requestCode) {
        requestPermission(activity, "android.permission.READ_EXTERNAL_STORAGE", requestCode);
    }

    //--------------------------读取权限结束-----------------------

}
