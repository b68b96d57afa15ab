/*
 * A FrameLayout whose width can be pinned to a fixed pixel value, overriding whatever width the
 * parent offers. The height spec is passed through unchanged.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class FixWidthFrameLayout extends FrameLayout {
    /**
     * Zero or less means no fixed width, and the parent's width spec is then used as is.
     */
    private int fixedWidth;

    public FixWidthFrameLayout(Context context) {
        super(context);
    }

    public FixWidthFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next measure pass. No requestLayout is issued here.
     */
    public void setFixedWidth(int width){
        this.fixedWidth = width;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0) {
            int widthSpec = MeasureSpec
                    .makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
