/*
 * Keeps one Matrix that maps bitmap pixels to view pixels: fit resets it, drags and pinches post
 * translations and scales onto it, and keepCovered shifts it back after each gesture. Drawing and
 * cropping both replay that same matrix, so the crop matches what is shown. fit needs a laid-out
 * view, so a bitmap set before layout is fitted again from onSizeChanged.
 */
package com.netease.epay.brick.picpick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap to crop; the view's own bounds are the crop window. The bitmap first covers the
 * window (centred); the user drags it and pinches it larger (up to four times), and it always
 * covers the window. rotate turns the bitmap; getCroppedImage is the part under the window, at
 * the bitmap's own resolution.
 */
public class ImageCropView extends View {
    /**
     * The zoom limit is relative to minScale, not to the bitmap's own size.
     */
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * The cover scale from fit; pinch zoom is clamped to the range minScale to minScale *
     * MAX_ZOOM.
     */
    private float minScale;
    /**
     * Last touch position, recorded on every event so a one-finger move applies only the step
     * since the previous event.
     */
    private float lastX;
    private float lastY;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = scale();
                // Clamps the combined scale and applies only the ratio, around the fingers' focus:
                // with minScale 0.5 and current 1.8, a factor of 1.2 asks for 2.16 but gets 2.0,
                // so the matrix scales by 2.0/1.8.
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // Scaling about the focus can pull an edge inside the window; this shifts it back.
                keepCovered();
                return true;
            }
        });
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    /** Turns the bitmap by degrees (negative: counterclockwise) and fits it again. */
    public void rotate(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix turn = new Matrix();
        turn.postRotate(degrees);
        // createBitmap with a rotation returns a new bitmap sized to the rotated bounds, so a
        // 90-degree turn swaps width and height and fit must run again.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        fit();
    }

    /** The part of the bitmap under the window, or null before there is a bitmap and a window. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        float scale = scale();
        // The output size is the window measured in bitmap pixels, so a 1000-wide view at scale
        // 2.5 gives a 400-wide crop; Math.max keeps each side at least 1 for createBitmap.
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(getWidth() / scale)),
                Math.max(1, Math.round(getHeight() / scale)), Bitmap.Config.ARGB_8888);
        Matrix toOut = new Matrix(matrix);
        // Post-scaling by 1/scale turns the view-space matrix into one that draws at bitmap
        // resolution onto the smaller output.
        toOut.postScale(1 / scale, 1 / scale);
        new Canvas(out).drawBitmap(bitmap, toOut, paint);
        return out;
    }

    /**
     * The scale is read from the matrix: hypot of scale-x and skew-y is the length of the mapped x
     * axis.
     */
    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private void fit() {
        // Skipped before layout; onSizeChanged calls fit again once the width is known.
        if (bitmap != null && getWidth() > 0) {
            // The larger ratio makes the bitmap cover the window in both directions: a 2000x1000
            // bitmap in a 500x500 view gets 0.5, shows at 1000x500 and shifts -250 in x to centre.
            minScale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(minScale, minScale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * minScale) / 2,
                    (getHeight() - bitmap.getHeight() * minScale) / 2);
        }
        invalidate();
    }

    /** Moves the bitmap back so that it leaves no part of the window uncovered. */
    private void keepCovered() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        // A gap at the left (left > 0) is closed by moving left; otherwise a gap at the right is
        // closed by moving right; with both edges outside there is no move. Since the scale is
        // never below minScale, the bitmap is never narrower than the window, so the two cases
        // never both apply.
        float dx = shown.left > 0 ? -shown.left : Math.max(0, getWidth() - shown.right);
        float dy = shown.top > 0 ? -shown.top : Math.max(0, getHeight() - shown.bottom);
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The scale detector sees every event first, so isInProgress is current for the check
        // below.
        scaleDetector.onTouchEvent(event);
        // Only single-finger moves pan, and never while a pinch is under way.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepCovered();
        }
        // Recorded for every event, DOWN included, so the first MOVE of a drag measures from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
