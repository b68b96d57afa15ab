/*
 * Builds the image matrix from two parts every time: a fit-centre mapping of the drawable into the
 * view, then the user's zoom matrix on top. Pinches and drags change only zoom and zoomScale,
 * apply recombines the two parts, and a new drawable resets the zoom.
 */
package com.netease.epay.brick.picpick.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view and lets the user pinch it larger, up to the
 * maximum scale (times the fitted size), and drag it while it is zoomed.
 */
public class PhotoView extends ImageView {
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float maximumScale = 3f;
    /**
     * The product of all pinch steps, kept between 1 and maximumScale; drags are allowed only
     * above 1.
     */
    private float zoomScale = 1f;
    private float lastX;
    private float lastY;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: zoomScale 2, factor 2 and maximum 3 give target 3, so postScale applies
                // 1.5 around the fingers' focus and the total stays 3.
                float target = Math.max(1f, Math.min(maximumScale, zoomScale * detector.getScaleFactor()));
                zoom.postScale(target / zoomScale, target / zoomScale, detector.getFocusX(), detector.getFocusY());
                zoomScale = target;
                apply();
                return true;
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can call this before zoom is assigned, so zoom is checked for
        // null.
        if (zoom != null) {
            zoom.reset();
            zoomScale = 1f;
            apply();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    /** The fitted image (centred) with the user's zoom on top. */
    private void apply() {
        Drawable drawable = getDrawable();
        // Skipped until there is a drawable with a size and the view is laid out; onSizeChanged
        // calls it again once the view has a size.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoomScale > 1f && !scaleDetector.isInProgress()) {
            zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply();
        }
        // Updated on every event, DOWN included, so the first move drags from the touch point.
        lastX = event.getX();
        lastY = event.getY();
        // Always true, so the view receives the whole gesture.
        return true;
    }
}
