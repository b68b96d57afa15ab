/*
 * Copies three R.drawable ids into constants that SDK image code reads instead of R directly.
 */
package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.drawable values for the SDK's images.
 */
public final class DrawableIds {
    public static final int app_icon = R.drawable.app_icon;
    public static final int keyboard_delete_img = R.drawable.keyboard_delete_img;
    public static final int placeholder = R.drawable.placeholder;
}
