/*
 * Draws an icon in the centre of the view and, while running, stroked circles that grow outward
 * from the icon's edge and wrap back to it when they reach the view's edge. Appearance comes from
 * XML attributes and can be changed through the setters. Each drawn frame advances phase and asks
 * for another frame, so the animation continues until stopRipple.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.netease.epay.brick.stface.StyleableRes;

/** A step's icon with rings that spread from it while the step is current. */
public class WaterRippleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable centerIcon;
    /**
     * The share of half the shorter side that the icon's radius takes.
     */
    private float centerRatio = 0.5f;
    private int count;
    private int spacing;
    private int speed;
    /**
     * How far, in pixels, the rings have moved from the icon's edge; stopRipple resets it to 0 so
     * a restart begins at the icon.
     */
    private int phase;
    private boolean running;

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.epaystface_WaterRippleView);
        running = a.getBoolean(StyleableRes.epaystface_WaterRippleView_epaystface_rippleAutoRunning, false);
        centerIcon = a.getDrawable(StyleableRes.epaystface_WaterRippleView_epaystface_rippleCenterIcon);
        paint.setColor(a.getColor(StyleableRes.epaystface_WaterRippleView_epaystface_rippleColor, Color.YELLOW));
        count = a.getInt(StyleableRes.epaystface_WaterRippleView_epaystface_rippleCount, 2);
        spacing = a.getDimensionPixelSize(StyleableRes.epaystface_WaterRippleView_epaystface_rippleSpacing, 8);
        speed = a.getInt(StyleableRes.epaystface_WaterRippleView_epaystface_rippleSpeed, 10);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
    }

    public void startRipple() {
        running = true;
        // Schedules the first frame; onDraw keeps scheduling the rest while running stays true.
        postInvalidateOnAnimation();
    }

    public void stopRipple() {
        running = false;
        phase = 0;
        invalidate();
    }

    public void setCenterIconResource(int res) {
        centerIcon = getResources().getDrawable(res);
        invalidate();
    }

    public void setCenterImageRatio(float ratio) {
        centerRatio = ratio;
    }

    public void setRippleSpeed(int speed) {
        this.speed = speed;
    }

    public void setRippleStrokeWidth(int px) {
        paint.setStrokeWidth(px);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int radius = (int) (Math.min(cx, cy) * centerRatio);
        if (running) {
            int reach = Math.min(cx, cy) - radius;
            for (int i = 0; i < count && reach > 0; i++) {
                // Example: a 200×200 view with ratio 0.5 gives radius 50 and reach 50; with
                // spacing 8 and phase 45, the two rings sit at 95 and at 50 + 53 % 50 = 53.
                canvas.drawCircle(cx, cy, radius + (phase + i * spacing) % reach, paint);
            }
            // Speed 10 moves the rings one pixel per frame and 25 moves them two; any speed below
            // 20 moves one.
            phase += Math.max(1, speed / 10);
            postInvalidateOnAnimation();
        }
        if (centerIcon != null) {
            centerIcon.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
            centerIcon.draw(canvas);
        }
    }
}
