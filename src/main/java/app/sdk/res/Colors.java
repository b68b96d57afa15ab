/*
 * Copies the R.color id of the base primary color into a constant.
 */
package app.sdk.res;

import com.velronex.yhp.R;

/**
 * Mirrors R.color values for the base widgets.
 */
public final class Colors {
    public static final int base_colorPrimary = R.color.base_colorPrimary;
}
