/*
 * Static helpers for the picker screens: screen size in pixels, whether an activity can still host
 * a dialog, dialog setup and dismissal, the folder for saved photos, and checks for camera
 * hardware and permission. They share no state, and each reads only from the Context, Activity or
 * Dialog passed in.
 */
package com.netease.epay.brick.picpick.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;

/** Screen, dialog, folder and camera helpers of the picker kit. */
public class PickUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True while the activity can still show a dialog. */
    public static boolean isActivityValid(Activity activity) {
        // isFinishing turns true once finish is called and isDestroyed only after onDestroy, so
        // either one rules the activity out.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A progress dialog of the kit stays until the work ends: a touch outside does not close it. */
    public static void initDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
    }

    /** Closes a dialog, even one whose window has already gone with its activity. */
    public static void dismissDialog(DialogInterface dialog) {
        try {
            // Any exception is logged and swallowed, so a caller closing a screen never fails
            // here.
            dialog.dismiss();
        } catch (Exception e) {
            Log.w("picpick", "dismiss: " + e);
        }
    }

    /** The folder the kit saves photos in (sub, when given, a folder in it), made when missing. */
    public static File getSaveDir(Context context, String sub) {
        // App-specific external storage comes first; when it is unavailable (null), the same
        // folder name is used under internal files instead.
        File dir = context.getExternalFilesDir("epaypp");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "epaypp");
        }
        if (sub != null) {
            dir = new File(dir, sub);
        }
        // mkdirs returns false both when the folder already exists and when it cannot be made, so
        // its result would not be a usable check.
        dir.mkdirs();
        return dir;
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA_ANY counts a camera of any facing.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean hasCameraPermission(Context context) {
        // Only reports the runtime grant; it never asks for it.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
