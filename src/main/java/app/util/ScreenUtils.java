/*
 * Reads screen measurements from the context's resources; getWidth forwards to getScreenWidth.
 */
package app.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * The status bar's height in pixels from the platform dimension, 0 where it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, which is why only a
        // positive id is looked up.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
