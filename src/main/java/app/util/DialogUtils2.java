package app.util;

import android.view.View;

public class DialogUtils2 {

    /**
     * Disables the view for the given time, so a second tap in between does nothing.
     */
    public static void preventDoubleClick(final View view, int millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
