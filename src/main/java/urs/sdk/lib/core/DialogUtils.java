/*
 * Shows simple AlertDialogs and skips a null or finishing activity, so no dialog is attached to a
 * window that is going away.
 */
package urs.sdk.lib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The login screens' message, relogin and confirm dialogs.
 */
public class DialogUtils {
    public static void showDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With a null listener, the button only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void showReloginDialog(Activity activity, String message, DialogInterface.OnClickListener relogin) {
        showConfirmDialog(activity, message, "重新登录", relogin);
    }

    public static void showConfirmDialog(Activity activity, String message, String okText,
                                         DialogInterface.OnClickListener onOk) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only the confirm button runs the given listener; the cancel button just closes the
        // dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(okText, onOk)
                .setNegativeButton("取消", null).show();
    }
}
