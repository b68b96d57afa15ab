/*
 * Copies the R.style ids of the SDK's dialog themes and popup animation style into constants that
 * SDK code passes to dialogs and popups.
 */
package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.style values for the SDK's dialog themes and popup animations.
 */
public final class StyleRes {
    public static final int anim_pop_menu = R.style.anim_pop_menu;
    public static final int base_progressDialog = R.style.base_progressDialog;
    public static final int base_UpgradeDialogTheme = R.style.base_UpgradeDialogTheme;
    public static final int base_WhiteRoundDialogTheme = R.style.base_WhiteRoundDialogTheme;
}
