/*
 * Styles a Button as an outline with a transparent fill, a 2-pixel stroke and 8-pixel corners. The
 * stroke and the text share the color LightDarkSupport.getColor returns for the epaysdk_button_bg
 * key and resource.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.theme.LightDarkSupport;

public class StrokeColorButton extends Button {
    public StrokeColorButton(Context context) {
        super(context);
        init();
    }

    public StrokeColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int color = LightDarkSupport.getColor(getContext(), "epaysdk_button_bg", R.color.epaysdk_button_bg);
        setBackgroundDrawable(getCustomDrawableAllRadius(color));
        setTextColor(color);
    }

    public GradientDrawable getCustomDrawableAllRadius(int color) {
        GradientDrawable v = new GradientDrawable();
        // GradientDrawable takes stroke width and corner radius in raw pixels, so the outline does
        // not scale with screen density.
        v.setStroke(2, color);
        v.setColor(Color.TRANSPARENT);
        v.setCornerRadius(8);
        return v;
    }
}
