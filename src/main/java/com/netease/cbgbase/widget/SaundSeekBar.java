/*
 * Draws a seek bar with an extra indicator drawable and a text label placed at the horizontal
 * point the progress reaches. The constructor reads text style, indicator and offset from styled
 * attributes into a shared TextPaint and fields, and the public setters change the same state
 * later. onMeasure adds room for the indicator to the height. Each onDraw first resizes the
 * progress and pattern layers to the current fraction, then lets the superclass draw the bar, and
 * then draws the indicator and text shifted to the end of the progress layer. All touches are
 * swallowed, so progress changes only through setProgress.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.sdk.IdRes;
import app.sdk.StyleableIds;

public class SaundSeekBar extends AppCompatSeekBar {

    public interface TextFormatter {
        String format(int progress);
    }

    private int offsetHeight = 50;

    private int textOffsetHeight = 0;

    private TextPaint paint;

    private TextFormatter textFormatter;

    public void setOffset(int offset) {
    }

    /**
     * Returns progress as a fraction of max, or 0 when max is 0 or less so there is no division by
     * zero; for example 30 of 120 gives 0.25.
     */
    private float getProgressFraction(int progress) {
        return getMax() > 0 ? (float)progress / (float)getMax() : 0;
    }

    /**
     * Height of the indicator's current bounds plus offsetHeight, or 0 without an indicator;
     * onMeasure adds this to the bar height and onDraw uses half of it for the text baseline.
     */
    private int getIndicatorHeight() {
        if (progressIndicator == null) {
            return 0;
        }
        return progressIndicator.copyBounds().height() + offsetHeight;
    }

    private int getIndicatorWidth() {
        if (progressIndicator == null) {
            return 0;
        }
        return progressIndicator.copyBounds().width();
    }

    public int getOffsetHeight() {
        return offsetHeight;
    }

    public int getTextOffsetHeight() {
        return textOffsetHeight;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Drawable progressDrawable = getProgressDrawable();

        // Must run before super.onDraw so the bar is drawn with the new layer bounds and startX
        // below reads the updated right edge.
        updateProgressLayers();

        super.onDraw(canvas);

        if (progressIndicator != null) {
            canvas.save();

            int startX = 0;
            if (progressDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = ((LayerDrawable) progressDrawable);
                Drawable progressLayer = layerDrawable.findDrawableByLayerId(IdRes.progress);
                if (progressLayer != null) {
                    startX = progressLayer.getBounds().right;
                } else {
                    // 没有progress层时，使用(progress/100)*width计算位置
                    float progress = getProgress();
                    // progress is a float here, so there is no integer division; progress 40 with
                    // a right edge of 300 gives round(300 * 0.4) = 120.
                    startX = Math.round(progressDrawable.getBounds().right * (progress / 100));
                }
            } else {
                if (progressDrawable != null) {
                    startX = progressDrawable.getBounds().right;
                }
            }
            // Only x is shifted; the quarter of the thumb offset uses integer division, so a thumb
            // offset of 10 adds 2.
            canvas.translate(startX + getThumbOffset() / 4, 0);
            progressIndicator.draw(canvas);
            // Without a formatter the label is the rounded percentage of max; progress 1 of max 3
            // gives 33.3, shown as "33%".
            String text = textFormatter != null ? textFormatter.format(getProgress()) : Math.round(getProgressFraction(getProgress()) * 100) + "%";
            // Coordinates are relative to the translated canvas: x is the middle of the indicator
            // (where CENTER alignment centres the text), and y is the text baseline at half the
            // indicator height including offsetHeight, plus textOffsetHeight.
            canvas.drawText(text, getIndicatorWidth() / 2, getIndicatorHeight() / 2 + textOffsetHeight, paint);
            canvas.restore();
        }

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 为提示图留出高度
        if (progressIndicator != null) {
            // Adds the indicator height to whatever height the superclass measured, so the view
            // grows taller than the bar itself.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + getIndicatorHeight());
        }

    }

    public SaundSeekBar(Context context) {
        this(context, null);
    }

    public SaundSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Drawable progressIndicator;

    /**
     * Sets the bounds of the layer with id progress, and of the optional pattern layer, to the
     * current fraction of the whole LayerDrawable's width. The full width comes from the
     * LayerDrawable, not from the layer, so repeated calls do not shrink the layer step by step.
     */
    private void updateProgressLayers() {
        Drawable progressDrawable = getProgressDrawable();

        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = ((LayerDrawable) progressDrawable);
            float percentage = getProgressFraction(getProgress());

            Drawable progressLayer = layerDrawable.findDrawableByLayerId(IdRes.progress);
            int progressLayerWidth = layerDrawable.getBounds().right - layerDrawable.getBounds().left;
            if (progressLayer != null) {
                Rect progressBounds = progressLayer.getBounds();
                // Rounds half up: a width of 200 at fraction 0.3 gives 60.5, cast to 60.
                progressBounds.right = progressBounds.left + (int) (percentage * progressLayerWidth + 0.5f);
                progressLayer.setBounds(progressBounds);
            }

            // 条纹层跟随进度层的范围，左右各内缩1像素
            Drawable pattern = layerDrawable.findDrawableByLayerId(IdRes.pattern);
            if (pattern != null) {
                if (progressLayer != null) {
                    Rect rect = progressLayer.copyBounds();

                    int left = rect.left;
                    int right = rect.right;

                    // The inset is applied only where it cannot cross or go negative: [0,60]
                    // becomes [1,59], while an empty [0,0] stays [0,0].
                    rect.left = ((left + 1) <= right) ? (left + 1) : left;
                    rect.right = (right > 0) ? (right - 1) : right;

                    pattern.setBounds(rect);
                } else {
                    // Without a progress layer, the pattern is scaled by the same rounded fraction
                    // as a progress layer would be.
                    Rect bounds = pattern.getBounds();
                    bounds.right = bounds.left + (int) (percentage * progressLayerWidth + 0.5f);
                    pattern.setBounds(bounds);
                }
            }
        }

    }

    public SaundSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 绘制进度百分比
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Density is set so the paint measures text for this display.
        paint.density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10);
        paint.setFakeBoldText(true);
        // Progress Indicator
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.SaundProgressBar, defStyleAttr, 0);
        if (ta != null) {
            paint.setTextSize(ta.getDimension(StyleableIds.SaundProgressBar_textSize, 10));
            paint.setColor(ta.getColor(StyleableIds.SaundProgressBar_textColor, Color.WHITE));

            // Codes 0, 1 and 2 map to LEFT, CENTER and RIGHT; any other value keeps the CENTER set
            // above.
            int textAlign = ta.getInt(StyleableIds.SaundProgressBar_textAlign, 1);
            if (textAlign == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (textAlign == 1) {
                paint.setTextAlign(Paint.Align.CENTER);
            } else if (textAlign == 2) {
                paint.setTextAlign(Paint.Align.RIGHT);
            }

            // 0 is plain, 1 (the default) is fake bold, and 2 is slanted by a skew of -0.25; any
            // other value keeps the bold set above.
            int textStyle = ta.getInt(StyleableIds.SaundProgressBar_textStyle, 1);
            if (textStyle == 0) {
                paint.setTextSkewX(0);
                paint.setFakeBoldText(false);
            } else if (textStyle == 1) {
                paint.setTextSkewX(0);
                paint.setFakeBoldText(true);
            } else if (textStyle == 2) {
                paint.setTextSkewX(-0.25f);
                paint.setFakeBoldText(false);
            }

            progressIndicator = ta.getDrawable(StyleableIds.SaundProgressBar_progressIndicator);
            if (progressIndicator != null) {
                // Bounds are fixed at the intrinsic size here because drawing and both indicator
                // size getters read the bounds.
                progressIndicator.setBounds(0, 0, progressIndicator.getIntrinsicWidth(), progressIndicator.getIntrinsicHeight());
            }
            offsetHeight = (int) ta.getDimension(StyleableIds.SaundProgressBar_offset, offsetHeight);

            ta.recycle();
        }
    }

    public void setOffsetHeight(int offsetHeight) {
        this.offsetHeight = offsetHeight;
    }

    public void setPaint(TextPaint paint) {
        this.paint = paint;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Invalidates so onDraw recomputes the layer bounds and label for the new value.
        super.setProgress(progress);
        invalidate();
    }

    public void setProgressIndicator(Drawable progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         // Consumes every touch without passing it to the superclass, so the thumb cannot be
         // dragged.
         return true;
    }

    public void setTextAlign(Paint.Align align) {
        this.paint.setTextAlign(align);
    }

    public void setTextBold(boolean bold) {
        this.paint.setFakeBoldText(bold);
    }

    public void setTextColor(int color) {
        this.paint.setColor(color);
    }

    public void setTextFormatter(TextFormatter formatter) {
        this.textFormatter = formatter;
    }

    public void setTextOffsetHeight(int textOffsetHeight) {
        this.textOffsetHeight = textOffsetHeight;
    }

    public void setTextSize(float size) {
        this.paint.setTextSize(size);
    }
    
}
