/*
 * Makes a toast without showing it, using a short duration for success and a long one for failure,
 * from either a string resource or plain text.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.widget.Toast;

/** A short result toast; success and failure texts come from the caller. */
public class ToastResult {
    public static Toast makeToast(Context context, boolean success, int resId) {
        // Resolves the resource id to text and delegates.
        return makeToast(context, success, context.getString(resId));
    }

    public static Toast makeToast(Context context, boolean success, String msg) {
        return Toast.makeText(context, msg, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }
}
