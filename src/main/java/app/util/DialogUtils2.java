/*
 * Small dialog and view helpers: set a dialog window's pixel width, dismiss without throwing, and
 * disable a view for a while to absorb repeated taps.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

public class DialogUtils2 {

    /**
     * Sets the width of the dialog's window in pixels; its height is left as it is.
     */
    public static void setWidth(Dialog dialog, int width) {
        if (dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        // getAttributes returns the window's params object, and only setAttributes makes the
        // window apply the new width.
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Dismisses a dialog that may be null, not shown, or whose window is gone.
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the view for the given time, so a second tap in between does nothing.
     */
    public static void preventDoubleClick(final View view, int millis) {
        view.setEnabled(false);
        // Runs on the view's message queue after millis, so the view stays disabled for that time
        // and is then re-enabled.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
