/*
 * Shows a string resource as a short toast; Toast needs a thread with a Looper.
 */
package com.netease.epay.brick.picpick.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
