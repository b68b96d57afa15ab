/*
 * A horizontal, vertically centred row inflated from a fixed layout, holding a title, a
 * description and a right arrow that are configured from XML attributes. The row is set up once in
 * the constructors, and the three child views are public so callers can change them afterwards.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.ColorRes2;
import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.StyleableIds;
import app.util.ResourceUtils;

public class HorizontalEntrance extends LinearLayout {
    public TextView titleView;
    public TextView descView;
    public ImageView arrowView;

    public HorizontalEntrance(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public HorizontalEntrance(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public HorizontalEntrance(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, 0);
    }

    /**
     * Every constructor passes defStyle as 0.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // In the layout editor preview, ResourceUtils is initialised with this context before any
        // resources are read.
        if (isInEditMode()) {
            new ResourceUtils().init(getContext());
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(LayoutIds.base_item_horizontal_info, this);

        titleView = (TextView) findViewById(IdRes.tv_title);
        descView = (TextView) findViewById(IdRes.tv_desc);
        arrowView = (ImageView) findViewById(IdRes.iv_arrow_right);
        LinearLayout layout = (LinearLayout) findViewById(IdRes.ll_list_desc);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, StyleableIds.HorizontalEntrance, defStyle, 0);

        try {
            // A missing title or description gives null, which the TextView shows as empty text.
            String title = a.getString(StyleableIds.HorizontalEntrance_title);
            titleView.setText(title);

            // Falls back to the base text colour resource when the attribute is absent.
            int titleColor = a.getColor(StyleableIds.HorizontalEntrance_title_text_color,
                    getResources().getColor(ColorRes2.base_textColor));
            titleView.setTextColor(titleColor);

            // Without this attribute, the title keeps the background from the inflated layout.
            Drawable titleBg = a.getDrawable(StyleableIds.HorizontalEntrance_title_bg);
            if (titleBg != null) {
                titleView.setBackground(titleBg);
            }

            String desc = a.getString(StyleableIds.HorizontalEntrance_desc);
            descView.setText(desc);

            // The arrow shows by default. false sets it to GONE, which removes it from the row's
            // layout.
            boolean showArrow = a.getBoolean(StyleableIds.HorizontalEntrance_show_arrow, true);
            arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        } finally {
            a.recycle();
        }
    }
}
