/*
 * Converts dp to pixels by multiplying by the display density; the int form rounds to the nearest
 * pixel.
 */
package app.util;

import android.content.Context;

/**
 * Converts dp to pixels with the display's density.
 */
public class DensityUtil {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Math.round rounds half up, e.g. 10 dp at density 2.75 is 27.5 and gives 28.
        return Math.round(dpToPx(context, dp));
    }

    public static float dp(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
