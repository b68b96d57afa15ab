/*
 * Lets a FrameLayout be capped to an optional maximum width and height. Before measuring, it
 * tightens the parent's measure specs in onMeasure and then measures children as a normal
 * FrameLayout.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.sdk.StyleableIds;

/**
 * 高度和宽度限制的FrameLayout
 *
 * 支持在xml中直接设定最大高度和最大宽度
 */
public class SizeLimitFrameLayout extends FrameLayout {

    private int maxHeight = -1;
    private int maxWidth = -1;

    public SizeLimitFrameLayout(Context context) {
        this(context, null);
    }

    public SizeLimitFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeLimitFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.SizeLimitFrameLayout, defStyleAttr, 0);
        // A missing attribute gives -1, which means no limit because onMeasure checks for values
        // above 0.
        maxHeight = a.getDimensionPixelSize(StyleableIds.SizeLimitFrameLayout_maxHeight, -1);
        maxWidth = a.getDimensionPixelSize(StyleableIds.SizeLimitFrameLayout_maxWidth, -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec = widthMeasureSpec;
        int newHeightMeasureSpec = heightMeasureSpec;

        // Replaces a parent spec that is unbounded or larger than the limit with AT_MOST, so an
        // explicit size larger than the limit is also capped.
        if (maxWidth > 0 && (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                || View.MeasureSpec.getSize(widthMeasureSpec) > maxWidth)) {
            // With maxWidth 300, an EXACTLY 500 spec becomes AT_MOST 300, while an EXACTLY 200
            // spec is left as it is.
            newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        }
        if (maxHeight > 0 && (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                || View.MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Only stores the value; it is used at the next measure pass, and 0 or less turns the limit
     * off.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
