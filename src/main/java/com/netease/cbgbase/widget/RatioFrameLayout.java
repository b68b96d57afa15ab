/*
 * Sizes a FrameLayout so that its content height equals its content width times ratio, basing the
 * result on one side picked from baseMode and the incoming measure specs. Once the base side is
 * known, the other side is derived and the superclass is measured with both sides EXACTLY, so
 * children see the forced size. In auto mode an EXACTLY width is preferred over an EXACTLY height,
 * and then the larger of the superclass's own measurements is used.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.sdk.res.Styleables;

public class RatioFrameLayout extends FrameLayout {

    public static int MODE_AUTO = 0; // 含有 EXACTLY 时，取 EXACTLY 为基准，否则取测量后较大的一边为基准
    public static int MODE_WIDTH = 1;
    public static int MODE_HEIGHT = 2;

    private int baseMode = MODE_AUTO;
    private float ratio = 1f; // 高度/宽度 的比例
    /**
     * Base side in pixels for the current measure pass, stored as a field but rewritten on each
     * onMeasure before use.
     */
    private int measuredSize;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                attrs, Styleables.RatioFrameLayout, defStyleAttr, 0);
        // Falls back to auto mode and a square ratio when the attributes are absent.
        baseMode = ta.getInt(Styleables.RatioFrameLayout_baseMode, MODE_AUTO);
        ratio = ta.getFloat(Styleables.RatioFrameLayout_ratio, 1);
        ta.recycle();
    }

    public int getBaseMode() {
        return baseMode;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int localMode = baseMode; // 局部副本，测量过程中不修改 baseMode

        if (localMode == MODE_AUTO) {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                localMode = MODE_WIDTH;
                measuredSize = MeasureSpec.getSize(widthMeasureSpec);
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                localMode = MODE_HEIGHT;
                measuredSize = MeasureSpec.getSize(heightMeasureSpec);
            } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ||
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Children are measured first so that the larger measured side can serve as the
                // base; equal sides pick height.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int measuredWidth = getMeasuredWidth();
                int measureHeight = getMeasuredHeight();

                if (measuredWidth <= 0 || measureHeight <= 0) {
                    // A zero-sized measurement keeps the superclass's result and skips the ratio.
                    return;
                } else if (measuredWidth > measureHeight) {
                    localMode = MODE_WIDTH;
                    measuredSize = measuredWidth;
                } else {
                    localMode = MODE_HEIGHT;
                    measuredSize = measureHeight;
                }
            }
        } else if (localMode == MODE_WIDTH) {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                measuredSize = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measuredSize = getMeasuredWidth();
            }
        } else {
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                measuredSize = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                measuredSize = getMeasuredHeight();
            }
        }

        // Padding is removed from the base side so that the ratio applies to the content area, and
        // it is added back below.
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingBottom() + getPaddingTop();
        if (localMode == MODE_WIDTH) {
            measuredSize -= paddingWidth;
        } else {
            measuredSize -= paddingHeight;
        }

        // Both specs UNSPECIFIED leaves localMode at auto, and padding larger than the base side
        // gives a negative size; both cases keep the plain FrameLayout measurement.
        if (localMode == MODE_AUTO || measuredSize < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width, height;
        // Example: an exact width of 300 with 10 px padding on each side and ratio 0.5 gives a
        // content width of 280 and a content height of 140, so the view is 300 wide and 140 plus
        // the vertical padding high.
        if (localMode == MODE_WIDTH) {
            width  = measuredSize + paddingWidth;
            height = (int) (measuredSize * ratio) + paddingHeight;
        } else {
            width  = (int) (measuredSize / ratio) + paddingWidth;
            height = measuredSize + paddingHeight;
        }

        // EXACTLY specs make FrameLayout adopt these sizes and measure children against them.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setBaseMode(int baseMode) {
        // Stores the mode only; it takes effect at the next measure pass.
        this.baseMode = baseMode;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
