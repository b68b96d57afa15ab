/*
 * Copies two R.dimen text-size ids; resolve them with getDimension or getDimensionPixelSize to get
 * device pixels.
 */
package app.sdk.res;

import com.velronex.yhp.R;

/**
 * Mirrors R.dimen values for the base widgets' text sizes.
 */
public final class Dimens {
    public static final int base_text_size_S = R.dimen.base_text_size_S;
    public static final int base_text_size_M = R.dimen.base_text_size_M;
}
