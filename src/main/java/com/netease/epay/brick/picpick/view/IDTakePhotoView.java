/*
 * The window rectangle is computed in onSizeChanged and reused by every draw and by getCropArea,
 * which callers use to crop the photo. setTitle and setExampleImageResource only store state and
 * invalidate, so the next onDraw picks them up.
 */
package com.netease.epay.brick.picpick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame laid over the camera preview: an ID card shaped window (85.6 x 54), centred, with the
 * rest dimmed, the title above it and the side's example image faint inside it. getCropArea is the
 * window in this view's coordinates.
 */
public class IDTakePhotoView extends View {
    /**
     * 0x99000000 is black at alpha 0x99, so the preview still shows through the dimmed area.
     */
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only in onSizeChanged, so before the first layout it is empty and getCropArea returns an
     * empty rect.
     */
    private final Rect cropArea = new Rect();
    private String title;
    private Drawable example;

    public IDTakePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 16 dp converted to pixels for this screen's density.
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setExampleImageResource(int resId) {
        example = getResources().getDrawable(resId, null);
        // Alpha 0x66 is 102 of 255, about 40% opacity.
        example.setAlpha(0x66);
        invalidate();
    }

    public Rect getCropArea() {
        // Returns a copy, so callers cannot move the window that onDraw uses.
        return new Rect(cropArea);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width is 90% of the view and height follows the card ratio: a 1080x1920 view gives width
        // 972, height 613, left 54, top 653.
        int width = (int) (w * 0.9f);
        int height = (int) (width * 54.0f / 85.6f);
        int left = (w - width) / 2;
        int top = (h - height) / 2;
        cropArea.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The inner rect, wound counter-clockwise against the clockwise outer one, leaves a hole
        // under the default non-zero fill rule, so only the area around the window is dimmed.
        mask.addRect(new RectF(cropArea), Path.Direction.CCW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(cropArea, framePaint);
        if (example != null) {
            // The example is stretched to the window, whatever its own aspect ratio.
            example.setBounds(cropArea);
            example.draw(canvas);
        }
        if (title != null) {
            // The baseline sits one text size above the window's top edge, and CENTER alignment
            // centres it on the x given.
            canvas.drawText(title, getWidth() / 2f, cropArea.top - textPaint.getTextSize(), textPaint);
        }
    }
}
