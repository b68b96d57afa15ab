/*
 * Shows short toasts from any thread; all three public methods end in show.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast; calls from other threads are posted to the main thread.
     */
    public static void show(final Context context, final String msg) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The repost reaches show again on the main thread, where the check passes and
                    // the toast is made.
                    show(context, msg);
                }
            });
            return;
        }
        // The application context keeps the toast from holding on to an activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    /**
     * A warning is a toast like any other message.
     */
    public static void showWarning(Context context, String msg) {
        show(context, msg);
    }
}
