/*
 * Looks up colours by resource name at runtime with getIdentifier, so a same-named colour in the
 * app is found before the SDK's default resource is used.
 */
package com.netease.epay.sdk.base.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.netease.epay.sdk.base.R;

/**
 * The SDK's colours by name: in night mode a colour named name + "_dark" wins when the app has
 * one; otherwise the colour named name, else defRes.
 */
public class LightDarkSupport {

    public static int getColor(Context context, String name, int defRes) {
        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES; an
        // undefined night mode counts as day.
        boolean night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        int id = night ? context.getResources().getIdentifier(name + "_dark", "color", context.getPackageName()) : 0;
        // getIdentifier returns 0 when no such resource exists. For example, night mode with no
        // epaysdk_cell_bg_dark falls back to the lookup of epaysdk_cell_bg.
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        }
        return context.getResources().getColor(id != 0 ? id : defRes);
    }

    /** Gives view the theme's cell background, the dark one in night mode. */
    public static void setLightOrDarkMode(Context context, View view) {
        view.setBackgroundColor(getColor(context, "epaysdk_cell_bg", R.color.epaysdk_cell_bg));
    }
}
