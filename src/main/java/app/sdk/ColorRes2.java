/*
 * Copies three R.color ids into constants, so SDK dialog code reads colors through this class
 * instead of R directly.
 */
package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.color values for the SDK's dialogs.
 */
public final class ColorRes2 {
    public static final int base_btn_custom_dialog = R.color.base_btn_custom_dialog;
    public static final int base_textColor = R.color.base_textColor;
    public static final int yhp_dialog_confirm = R.color.yhp_dialog_confirm;
}
