/*
 * Lays children out in lines along a main axis (rows when horizontal, columns otherwise). It wraps
 * when the next child would pass the available size or when the child's layout params ask for a
 * new line. onMeasure does all the work: it measures each child, computes its top-left position
 * and stores it in the child's FlowLayoutParams. onLayout only places children at those stored
 * positions. An optional line limit hides overflow children by measuring them to 0x0, and an
 * optional end view, kept as the last child, takes the place of the last shown child when lines
 * overflow.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.sdk.StyleableIds;

/**
 * 流动布局。子View依次排列，放不下或要求换行时移到下一行（纵向时为下一列）。
 */
public class FlowLayout extends ViewGroup {
    /**
     * Value of the flowOrientation attribute for rows. Any other value lays children out in
     * columns.
     */
    private static final int HORIZONTAL = 0;

    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Top-left position in this layout's coordinates, padding included. It is written in
         * onMeasure and read back in onLayout.
         */
        private int posX;
        private int posY;

        /**
         * Marks a spacing attribute left unset, so the resolve methods fall back to the layout's
         * own spacing.
         */
        private static int NO_VALUE = -1;
        private int horizontalSpacing = NO_VALUE; // 子View自身的横向间距，未设置时使用FlowLayout的间距
        private int verticalSpacing = NO_VALUE; // 子View自身的纵向间距，未设置时使用FlowLayout的间距
        private boolean newLine = false; // 是否需要移到下一行

        public FlowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            initAttributes(c, attrs);
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Only width and height are taken from the source. Spacing stays unset and newLine stays
         * false.
         */
        public FlowLayoutParams(LayoutParams source) {
            super(source);
        }

        /**
         * Called only from the XML constructor, so params built in code keep these defaults.
         */
        private void initAttributes(Context c, AttributeSet attrs) {
            TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.FlowLayout_LayoutParams);

            try {
                horizontalSpacing = a.getDimensionPixelSize(StyleableIds.FlowLayout_LayoutParams_layout_horizontalSpacing, NO_VALUE);
                verticalSpacing = a.getDimensionPixelSize(StyleableIds.FlowLayout_LayoutParams_layout_verticalSpacing, NO_VALUE);
                newLine = a.getBoolean(StyleableIds.FlowLayout_LayoutParams_layout_newLine, false);
            } finally {
                a.recycle();
            }
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != NO_VALUE;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != NO_VALUE;
        }

        public void setPosition(int ox, int oy) {
            posX = ox;
            posY = oy;
        }
    }

    private int horizontalSpacing = 0; // 横向间距
    private int verticalSpacing = 0; // 纵向间距
    private int orientation = 0;
    /**
     * A positive value caps the number of lines. -1, or any value of zero or less, means no limit.
     */
    private int maxLine = -1;
    private boolean debugDraw = false;
    /**
     * Child count captured at the start of onMeasure, used to recognise the end view as the last
     * child.
     */
    private int childCount;
    /**
     * Optional view shown when lines are cut off by maxLine. onMeasure keeps it at the last child
     * index.
     */
    private View endView;
    /**
     * Lines used by the last measure pass, capped at maxLine. It is -1 before the first pass.
     */
    private int lineCount = -1;

    public FlowLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private int resolveHorizontalSpacing(FlowLayoutParams lp) {
        return lp.hasHorizontalSpacing() ? lp.horizontalSpacing : horizontalSpacing;
    }

    private int resolveVerticalSpacing(FlowLayoutParams lp) {
        return lp.hasVerticalSpacing() ? lp.verticalSpacing : verticalSpacing;
    }

    @Override
    protected FlowLayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected FlowLayoutParams generateLayoutParams(LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    @Override
    public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FlowLayout);

        try {
            horizontalSpacing = a.getDimensionPixelSize(StyleableIds.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(StyleableIds.FlowLayout_verticalSpacing, 0);
            orientation = a.getInteger(StyleableIds.FlowLayout_flowOrientation, HORIZONTAL);
            maxLine = a.getInteger(StyleableIds.FlowLayout_maxLine, -1);
            debugDraw = a.getBoolean(StyleableIds.FlowLayout_debugDraw, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Uses the positions from the last onMeasure. A child measured to 0x0 is laid out with zero
     * size at whatever position it last stored.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            child.layout(lp.posX, lp.posY, lp.posX + child.getMeasuredWidth(), lp.posY + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        childCount = getChildCount();
        int line = 1; // 当前行数
        int lineSize = 0; // 当前行在主方向已占用的尺寸（含间距）
        int lineMaxCrossSize = 0; // 当前行，交叉方向的尺寸（含间距）
        int lineCrossSize = 0; // 当前行，交叉方向的尺寸（不含间距）
        int crossOffset = 0; // 当前行在交叉方向的起始偏移
        boolean hasChild = false; // 是否已放置过子View

        int mainSize = 0; //  主方向的尺寸
        int crossSize = 0; // 交叉方向的尺寸

        // If children were added after the end view, it is moved back to the last index, so index
        // childCount - 1 is the end view in the loop below. Remove plus add leaves the count
        // unchanged.
        if (endView != null) {
            View child = getChildAt(childCount - 1);
            if(child != endView) {
                removeView(endView);
                addView(endView);
            }
        }
        // The end view is collapsed by default. It gets its real size only when a line is cut off.
        if (endView != null) {
            endView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
        int limitSize;
        int mode;

        // limitSize is the room along the main axis after padding. With mode UNSPECIFIED, no
        // wrapping by size happens.
        if (orientation == HORIZONTAL) {
            limitSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
            mode = MeasureSpec.getMode(widthMeasureSpec);
        } else {
            limitSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            mode = MeasureSpec.getMode(heightMeasureSpec);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == View.GONE){
                continue;
            }
            // Once the line limit is passed, every later child is collapsed to 0x0. The exception
            // is the end view, which may already have been sized and positioned.
            if (maxLine > 0 && line > maxLine) {
                if ((i != childCount -1) || (endView == null)) {
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                }
                continue;
            }
            // If the end view is reached without overflow, it stays collapsed and takes no place
            // in the flow.
            if (i == childCount - 1 && endView != null) {
                endView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                continue;
            }

            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

            // Each child is measured against the parent spec minus padding, not against the room
            // left on the current line.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

            int hSpacing = resolveHorizontalSpacing(lp);
            int vSpacing = resolveVerticalSpacing(lp);

            int mainWidth = 0;
            int crossWidth = 0;
            int mainSpaceing = 0;
            int crossSpaceing = 0;


            if (orientation == HORIZONTAL) {

                mainWidth = child.getMeasuredWidth();
                crossWidth = child.getMeasuredHeight();
                mainSpaceing = hSpacing;
                crossSpaceing = vSpacing;
            } else {
                mainWidth = child.getMeasuredHeight();
                crossWidth = child.getMeasuredWidth();
                mainSpaceing = vSpacing;
                crossSpaceing = hSpacing;
            }

            // nextSize is the main-axis end of this child on the current line. lineSize adds the
            // trailing spacing so the following child starts after it. Example: on an empty line,
            // width 100 and spacing 10 give nextSize 100 and lineSize 110, and a second child of
            // 50 px gets nextSize 160.
            int nextSize = lineSize + mainWidth;
            lineSize = nextSize + mainSpaceing;
            if (hasChild && (lp.newLine || (mode != MeasureSpec.UNSPECIFIED && (nextSize > limitSize)))) {
                line++;
                // This child would open a line past maxLine, so it is hidden. The end view takes
                // the place of the previous child, centred on it across the main axis, and that
                // previous child is collapsed too.
                if (maxLine > 0 && line > maxLine) {
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                    if(endView != null && i > 0) {
                        FlowLayoutParams elp = (FlowLayoutParams)endView.getLayoutParams();
                        View tmpView = getChildAt(i - 1);
                        endView.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), elp.width),
                                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), elp.height));
                        FlowLayoutParams tmpLp = (FlowLayoutParams) tmpView.getLayoutParams();
                        if(orientation == HORIZONTAL) {
                            elp.posX = tmpLp.posX;
                            // Example: a previous child 40 px tall and an end view 20 px tall give
                            // posY = previous posY + 10.
                            elp.posY = tmpLp.posY + (tmpView.getMeasuredHeight() - endView.getMeasuredHeight()) / 2;
                        } else {
                            elp.posX = tmpLp.posX + (tmpView.getMeasuredWidth() - endView.getMeasuredWidth()) / 2;
                            elp.posY = tmpLp.posY;
                        }
                        tmpView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));

                    }
                    continue;
                }
                
                // The finished line's thickness, spacing included, shifts the start of the new
                // line.
                crossOffset += lineMaxCrossSize;
                // 换行：以当前子View开始新的一行
                lineMaxCrossSize = crossWidth + crossSpaceing;
                // The main-axis counters restart with this child, so it lands at the padding
                // start.
                lineSize = mainWidth + mainSpaceing;
                nextSize = mainWidth;
                lineCrossSize = crossWidth;
            }
            // lineMaxCrossSize includes spacing and drives the line advance. lineCrossSize
            // excludes it and feeds the measured cross size, so no trailing spacing follows the
            // last line.
            lineMaxCrossSize = Math.max(lineMaxCrossSize, crossWidth + crossSpaceing);
            lineCrossSize = Math.max(lineCrossSize, crossWidth);
            // 计算最终坐标位置
            int ox = 0;
            int oy = 0;
            if (orientation == HORIZONTAL) {
                // nextSize - mainWidth is the child's start offset along the line.
                ox = getPaddingLeft() + nextSize - mainWidth;
                oy = crossOffset + getPaddingTop();
            } else {
                ox = crossOffset + getPaddingLeft();
                oy = getPaddingTop() + nextSize - mainWidth;
            }
            lp.setPosition(ox, oy);
            hasChild = true;
            // mainSize is the longest line without its trailing spacing. crossSize is the current
            // line's offset plus its thickness.
            mainSize = Math.max(mainSize, nextSize);
            crossSize = crossOffset + lineCrossSize;
        }
        
        // line also counts the overflow line that was refused, so it is capped to maxLine when a
        // limit is set.
        lineCount = line;
        if (maxLine > 0) {
            lineCount = Math.min(line, maxLine);
        }

        if (orientation == HORIZONTAL) {
            mainSize += getPaddingLeft() + getPaddingRight();
            crossSize += getPaddingBottom() + getPaddingTop();
        } else {
            mainSize += getPaddingBottom() + getPaddingTop();
            crossSize += getPaddingLeft() + getPaddingRight();
        }
        if (orientation == HORIZONTAL) {
            // resolveSize keeps the computed size unless the spec is EXACTLY or its AT_MOST bound
            // is smaller.
            setMeasuredDimension(ViewGroup.resolveSize(mainSize, widthMeasureSpec),
                    ViewGroup.resolveSize(crossSize, heightMeasureSpec));
        } else {
            setMeasuredDimension(ViewGroup.resolveSize(crossSize, widthMeasureSpec),
                    ViewGroup.resolveSize(mainSize, heightMeasureSpec));
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Errors thrown while drawing a child are printed and swallowed, and the child is then
        // reported as needing no more drawing.
        boolean more = false;
        try {
            more = super.drawChild(canvas, child, drawingTime);
            drawDebugLines(canvas, child);
        } catch (Error e) {
            e.printStackTrace();
        }
        return more;
    }

    /**
     * Draws yellow arrows for a child's own spacing, green arrows for the layout's spacing, and a
     * red tick at the leading edge of a forced new line. New paints are built on each call.
     */
    private void drawDebugLines(Canvas canvas, View child) {
        if (!debugDraw) {
            return;
        }

        Paint paint = createDebugPaint(Color.YELLOW);
        Paint paint2 = createDebugPaint(Color.GREEN);
        Paint paint3 = createDebugPaint(Color.RED);
        FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

        if (lp.horizontalSpacing > 0) {
            float ox = child.getRight();
            float oy = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(ox, oy, ox + lp.horizontalSpacing, oy, paint);
            canvas.drawLine(ox + lp.horizontalSpacing - 4, oy - 4, ox + lp.horizontalSpacing, oy, paint);
            canvas.drawLine(ox + lp.horizontalSpacing - 4, oy + 4, ox + lp.horizontalSpacing, oy, paint);
        } else if (horizontalSpacing > 0) {
            float ox = child.getRight();
            float oy = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(ox, oy, ox + horizontalSpacing, oy, paint2);
            canvas.drawLine(ox + horizontalSpacing - 4, oy - 4, ox + horizontalSpacing, oy, paint2);
            canvas.drawLine(ox + horizontalSpacing - 4, oy + 4, ox + horizontalSpacing, oy, paint2);
        }

        if (lp.verticalSpacing > 0) {
            float ox = child.getLeft() + child.getWidth() / 2.0f;
            float oy = child.getBottom();
            canvas.drawLine(ox, oy, ox, oy + lp.verticalSpacing, paint);
            canvas.drawLine(ox - 4, oy + lp.verticalSpacing - 4, ox, oy + lp.verticalSpacing, paint);
            canvas.drawLine(ox + 4, oy + lp.verticalSpacing - 4, ox, oy + lp.verticalSpacing, paint);
        } else if (verticalSpacing > 0) {
            float ox = child.getLeft() + child.getWidth() / 2.0f;
            float oy = child.getBottom();
            canvas.drawLine(ox, oy, ox, oy + verticalSpacing, paint2);
            canvas.drawLine(ox - 4, oy + verticalSpacing - 4, ox, oy + verticalSpacing, paint2);
            canvas.drawLine(ox + 4, oy + verticalSpacing - 4, ox, oy + verticalSpacing, paint2);
        }

        if (lp.newLine) {
            if (orientation == HORIZONTAL) {
                float ox = child.getLeft();
                float oy = child.getTop() + child.getHeight() / 2.0f;
                canvas.drawLine(ox, oy - 6, ox, oy + 6, paint3);
            } else {
                float ox = child.getLeft() + child.getWidth() / 2.0f;
                float oy = child.getTop();
                canvas.drawLine(ox - 6, oy, ox + 6, oy, paint3);
            }
        }
    }

    private Paint createDebugPaint(int color) {
        Paint p = new Paint();

        p.setAntiAlias(true);
        p.setColor(color);
        p.setStrokeWidth(2.0f);

        return p;
    }

    /**
     * Adds the view as a child straight away. onMeasure then keeps it at the last index.
     */
    public void setEndView(View endView) {
        this.endView = endView;
        addView(endView);
    }

    /**
     * Takes effect on the next measure pass. No requestLayout is issued here.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Returns the value from the last measure pass.
     */
    public int getLinCount() {
        return lineCount;
    }

    public int getMaxLine() {
        return maxLine;
    }
}
