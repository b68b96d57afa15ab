/*
 * Draws a translucent black layer over the whole view with a circular hole cut in it, then strokes
 * a ring around the hole in a colour callers can change. getMaskBounds fixes where the hole sits
 * from the view's size, so drawing and any caller asking for the face window use the same square.
 * Before layout it gives null, and then nothing is drawn.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** The mask over the camera preview: dimmed, with a round window for the face ringed in the mask colour. */
public class AbstractOverlayView extends View {
    private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public AbstractOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(Color.argb(160, 0, 0, 0));
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6);
        ring.setColor(Color.LTGRAY);
    }

    /** The face window: a centred square of 3/4 of the width, or null before layout. */
    public Rect getMaskBounds() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        // Example: a 1080×1920 view gives size 810 and the square (135, 555, 945, 1365), and the
        // circle drawn inside it has radius 405.
        int size = w * 3 / 4;
        return new Rect((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
    }

    public void setMaskPathColor(int color) {
        ring.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = getMaskBounds();
        if (bounds == null) {
            return;
        }
        path.reset();
        // EVEN_ODD counts the area covered by both the rectangle and the circle as outside, so the
        // dim fill leaves the circle clear.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, Path.Direction.CW);
        canvas.drawPath(path, dim);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, ring);
    }
}
