/*
 * Measures an image view so that it keeps its drawable's intrinsic aspect ratio while filling the
 * full width or the full height offered by the parent's measure specs. Only the spec sizes are
 * read and never their modes, and any exception during the calculation falls back to the default
 * measurement.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RatioFitImageView extends AppCompatImageView {
    public RatioFitImageView(Context context) {
        super(context);
    }
    public RatioFitImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFitImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = getDrawable();
            // Without a drawable there is no ratio to keep, so measurement is left to the
            // superclass.
            if (drawable == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            float imageWidth = drawable.getIntrinsicWidth();
            float imageHeight = drawable.getIntrinsicHeight();
            // Width over height: a 200x100 drawable gives 2.0.
            float imageRatio = imageWidth / imageHeight;
            // The width-to-height ratio of the available space. A height of 0 makes it Infinity or
            // NaN rather than throwing.
            float spaceRatio = (float) MeasureSpec.getSize(widthMeasureSpec) / (float) MeasureSpec.getSize(heightMeasureSpec);

            // Example: a 200x100 image (ratio 2) in a 300x300 space (ratio 1) is wider than the
            // space, so it becomes 300x150; a 100x200 image (ratio 0.5) takes the other branch and
            // becomes 150x300.
            if (imageRatio >= spaceRatio) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // The cast truncates, so the derived side may be up to one pixel short.
                int height = (int) (width / imageRatio);
                setMeasuredDimension(width, height);
            } else {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int width = (int) (height * imageRatio);
                setMeasuredDimension(width, height);
            }
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
