/*
 * A vertical tab column in a scroll view whose selection marker is a bar at its left edge that
 * stretches like jelly when it moves between tabs. After inflation, any XML children are replaced
 * by a single Indicator, a vertical LinearLayout that both holds the Tab rows and paints the bar
 * from its own top and bottom fields. setTabSelected posts the switch, flips the selected states
 * and asks the Indicator to animate those fields toward the new tab's bounds, with the leading
 * edge moving faster than the trailing one. The bar's width, height, colour and corner radius are
 * read from XML once at construction.
 */
package com.netease.cbgbase.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.sdk.res.Colors;
import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.res.StyleableRes;
import app.util.DensityUtil;

import com.netease.cbgbase.common.SimpleAnimatorListener;

public class JellyTabLayout extends ScrollView
{

    /**
     * Durations in ms: the shorter one drives the edge in the direction of travel and the longer
     * one the trailing edge, which makes the stretch; the TOP and BOTTOM names do not match that
     * use.
     */
    private static final int INDICATOR_ANIM_DURATION_TOP = 100;
    private static final int INDICATOR_ANIM_DURATION_BOTTOM = 200;

    /**
     * Bar geometry in pixels; lineHeight 0 lets the bar span the full tab height, and lineCorner 0
     * gives square corners.
     */
    private int lineWidth, lineHeight, lineColor, lineCorner;

    /**
     * Set by the animator listener: false while an indicator animation runs, true once it ends or
     * is cancelled, or when no move was needed.
     */
    private boolean animationIdle;
    private int pendingIndex;
    /**
     * Null until the first posted selection runs, so index lookups fall back to 0 until then.
     */
    private Tab selectedTab;

    private Indicator indicator;
    private Context context;

    public JellyTabLayout(Context context)
    {
        this(context, null);
    }

    public JellyTabLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public JellyTabLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.JellyTabLayout);

        typedArray.getDimension(StyleableRes.JellyTabLayout_tab_height,
                DensityUtil.dp(context, 50.0F));
        // getDimension gives float pixels, truncated by the cast; the default bar width is 3dp.
        lineWidth = (int) typedArray.getDimension(StyleableRes.JellyTabLayout_line_width,
                DensityUtil.dp(context, 3.0F));
        // The default 0 leaves the bar height tied to the tab height.
        lineHeight = typedArray.getDimensionPixelOffset(StyleableRes.JellyTabLayout_line_height,
                0);
        lineColor = typedArray.getColor(StyleableRes.JellyTabLayout_line_color,
                ContextCompat.getColor(context, Colors.base_colorPrimary));
        lineCorner = (int) typedArray.getDimension(StyleableRes.JellyTabLayout_line_corner, 0);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Runs after XML children are inflated, so setupIndicator discards them; getTabAt reads
        // only the Indicator's children.
        setupIndicator();
    }

    private void setupIndicator()
    {
        if (getChildCount() > 0)
        {
            // A ScrollView holds a single direct child, so existing children are removed before
            // the Indicator is added.
            removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        indicator = new Indicator(context);
        addView(indicator, params);
    }

    public int getSelectedTabIndex()
    {
        // indexOfChild gives -1 when no tab is selected yet or the tab is not in the Indicator;
        // both cases report index 0.
        int tabIndex = indicator.indexOfChild(selectedTab);
        return tabIndex == -1 ? 0 : tabIndex;
    }

    public Tab getTabAt(int index)
    {
        return (Tab) indicator.getChildAt(index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener)
    {
    }

    public void setTabSelected(final int index)
    {
        // Deferred through the view's message queue, so the selection and animation happen after
        // this call returns.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                Tab tab = getTabAt(index);
                // Reselecting the current tab does nothing.
                if (tab != selectedTab)
                {
                    if (selectedTab != null)
                    {
                        selectedTab.setSelected(false);
                    }

                    tab.setSelected(true);
                    // Called before selectedTab is reassigned, so animateToTab measures its offset
                    // from the previously selected tab to pick the direction.
                    indicator.animateToTab(index);
                    selectedTab = tab;
                }
            }
        });

    }

    public interface OnTabSelectedListener
    {

    }

    /**
     * Vertical container of the tabs that also owns the bar's vertical extent; left stays 0, so
     * the bar always sits in the left padding reserved for it.
     */
    private class Indicator extends LinearLayout
    {

        private RectF indicatorRect; // the rect to draw
        /**
         * Bar edges in this view's pixels; top and bottom both start at 0, so the first animation
         * grows the bar down from the top edge.
         */
        private float left, top, bottom;
        private Paint paint;
        private AnimatorSet animatorSet;

        public Indicator(Context context)
        {
            this(context, null);
        }

        public Indicator(Context context, @Nullable AttributeSet attrs)
        {
            this(context, attrs, 0);
        }

        public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            initIndicator();
        }

        private void initIndicator()
        {
            setOrientation(VERTICAL);
            // Left padding equal to the bar width keeps the tab rows from being laid out under the
            // bar.
            setPadding(lineWidth, 0, 0, 0);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(lineColor);

            indicatorRect = new RectF();
            left = 0;
            top = 0;

            // LinearLayout skips onDraw by default; without this the bar is never painted.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            // The bar is drawn after super, on top of the background.
            super.onDraw(canvas);

            indicatorRect.left = left;
            indicatorRect.top = top;
            indicatorRect.right = left + lineWidth;
            indicatorRect.bottom = bottom;

            if (isRounded())
            {
                canvas.drawRoundRect(indicatorRect, lineCorner, lineCorner, paint);
            }
            else
            {
                canvas.drawRect(indicatorRect, paint);
            }
        }

        private Rect getTabRect(int index)
        {
            // A new Rect per call; a missing child yields an all-zero rect, which the bar then
            // animates toward.
            Rect rect = new Rect();
            View tab = getChildAt(index);
            if (tab == null)
            {
                return rect;
            }
            rect.top = tab.getTop();
            rect.bottom = tab.getBottom();
            int h = rect.bottom - rect.top;
            // Centers a bar of lineHeight inside the tab: a 50px tab with lineHeight 20 loses 15
            // on each side. A 51px tab loses 15 each side and keeps 21, since integer division
            // drops the odd pixel. A lineHeight above the tab height makes the difference
            // negative, so the rect grows instead.
            if (lineHeight > 0)
            {
                // 限制指示器高度时需要调整 rect 的上下边界
                rect.top += (h - lineHeight) / 2;
                rect.bottom -= (h - lineHeight) / 2;
            }
            return rect;
        }

        public boolean isRounded()
        {
            return lineCorner > 0;
        }

        /**
         * depending on current tab index to animate indicator position
         *
         * @param index target tab index
         */
        protected void animateToTab(final int index)
        {
            // Zero or positive (including the first selection, whose base index is 0) means moving
            // down; negative means moving up.
            final int offset = index - getSelectedTabIndex();
            final Rect targetRect = getTabRect(index);
            final float targetTop = targetRect.top;
            final float targetBottom = targetRect.bottom;

            // Already at the target bounds, so there is nothing to animate.
            if (top == targetTop && bottom == targetBottom)
            {
                animationIdle = true;
                return;
            }

            if (animatorSet != null && animatorSet.isRunning())
            {
                // end() jumps the running animation to its final values, so top and bottom hold
                // the old target before the new animators read them as start values.
                animatorSet.end();
            }

            // Start values are read from top and bottom when this runnable runs, not when
            // animateToTab is called.
            post(new Runnable()
            {

                @Override
                public void run()
                {
                    ValueAnimator tailAnim = null;
                    ValueAnimator headAnim = null;

                    // Moving down: the bottom edge leads with the short duration and the top
                    // follows more slowly, so the bar stretches downward and then contracts.
                    if (offset >= 0)
                    {
                        tailAnim = ValueAnimator.ofFloat(bottom, targetBottom)
                                .setDuration(INDICATOR_ANIM_DURATION_TOP);
                        tailAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator)
                            {
                                bottom = (float) valueAnimator.getAnimatedValue();
                                invalidate();
                            }
                        });
                        headAnim = ValueAnimator.ofFloat(top, targetTop)
                                .setDuration(INDICATOR_ANIM_DURATION_BOTTOM);
                        headAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator)
                            {
                                top = (float) valueAnimator.getAnimatedValue();
                                invalidate();
                            }
                        });
                    }
                    else if (offset < 0)
                    {
                        // Moving up: the mirror image, with the top edge leading.
                        tailAnim = ValueAnimator.ofFloat(top, targetTop)
                                .setDuration(INDICATOR_ANIM_DURATION_TOP);
                        tailAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator)
                            {
                                top = (float) valueAnimator.getAnimatedValue();
                                invalidate();
                            }
                        });
                        headAnim = ValueAnimator.ofFloat(bottom, targetBottom)
                                .setDuration(INDICATOR_ANIM_DURATION_BOTTOM);
                        headAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator)
                            {
                                bottom = (float) valueAnimator.getAnimatedValue();
                                invalidate();
                            }
                        });
                    }

                    animatorSet = new AnimatorSet();
                    // Both edges start together; the set finishes when the slower edge does.
                    animatorSet.play(headAnim).with(tailAnim);
                    animatorSet.start();
                    animatorSet.addListener(new SimpleAnimatorListener()
                    {
                        @Override
                        public void onAnimationCancel(Animator animator)
                        {
                            super.onAnimationCancel(animator);
                            animationIdle = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator)
                        {
                            super.onAnimationEnd(animator);
                            animationIdle = true;
                        }

                        @Override
                        public void onAnimationStart(Animator animator)
                        {
                            super.onAnimationStart(animator);
                            animationIdle = false;
                        }
                    });
                    pendingIndex = index;
                }
            });

        }
    }

    /**
     * One row of the tab column; its content is inflated from a layout resource and attached to
     * this frame.
     */
    public static class Tab extends FrameLayout
    {

        private TextView titleView;
        private String tabName;

        public Tab(@NonNull Context context)
        {
            this(context, null);
        }

        public Tab(@NonNull Context context, @Nullable AttributeSet attrs)
        {
            this(context, attrs, 0);
        }

        public Tab(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        private void initViews()
        {
            View rootLayout = LayoutInflater.from(getContext())
                    .inflate(LayoutIds.include_jelly_tab_item, this, true);
            titleView = rootLayout.findViewById(IdRes.txt_kind_name);
        }

        public String getTabName()
        {
            return tabName;
        }

        public void setTabName(String tabName)
        {
            this.tabName = tabName;
            // Stores the name and shows it in the row's title text.
            titleView.setText(tabName);
        }


    }
}
