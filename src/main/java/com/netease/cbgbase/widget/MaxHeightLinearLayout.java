/*
 * A LinearLayout that never measures taller than a height limit read from XML, by rewriting the
 * height measure spec before normal measurement. A limit of 0 or less, or any failure while
 * reading attributes, leaves measurement unchanged.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.sdk.res.StyleableRes;

public class MaxHeightLinearLayout extends LinearLayout
{
    /**
     * Height cap in pixels; 0 means no cap, and it stays 0 unless the attribute is positive.
     */
    private int maxHeight;

    public MaxHeightLinearLayout(Context context)
    {
        super(context);
        initAttributes(null, 0);
    }

    public MaxHeightLinearLayout(Context context,
            @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public MaxHeightLinearLayout(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr)
    {
        try
        {
            // Reads the attribute set declared as SizeLimitFrameLayout; with null attrs only theme
            // and style defaults apply.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                    StyleableRes.SizeLimitFrameLayout, defStyleAttr, 0);
            int maxHeightAttr = (int) typedArray.getDimension(StyleableRes.SizeLimitFrameLayout_maxHeight, 0);

            if (maxHeightAttr > 0)
            {
                maxHeight = maxHeightAttr;
            }

            typedArray.recycle();
        }
        catch (Exception e)
        {
            // Any failure is printed and leaves maxHeight at 0, which disables the cap.
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (maxHeight > 0)
        {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int getHeight = heightSize;

            switch (heightMode)
            {
                case MeasureSpec.UNSPECIFIED:
                    // An unbounded parent becomes a bound of maxHeight, which still lets the
                    // content be smaller.
                    getHeight = maxHeight;
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.AT_MOST:
                    // Example with maxHeight 400: an at-most-600 limit becomes at-most-400, while
                    // an at-most-300 limit stays at 300.
                    getHeight = Math.min(heightSize, maxHeight);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    // Keeps EXACTLY, so an exact 600 becomes an exact 400 with maxHeight 400
                    // rather than shrinking to the content.
                    getHeight = Math.min(heightSize, maxHeight);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight, MeasureSpec.EXACTLY);
                    break;
                default:
                    break;
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
