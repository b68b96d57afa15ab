/*
 * Exercises SaundSeekBar inside a Robolectric activity. downloadBar builds the configuration both
 * tests start from. The first test checks three things: the progress indicator adds its own height
 * to the measured height; drawing sizes the progress and pattern layers of a LayerDrawable to the
 * current fraction of max; and touches leave the progress where it is. The second test checks that
 * the offset XML attribute reaches getOffsetHeight.
 */
package com.netease.cbgbase.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.sdk.IdRes;

import com.velronex.yhp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaundSeekBarTest {

    /**
     * JUnit makes a new test instance for every test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Set up as the upgrade dialog's downloading content does. */
    private SaundSeekBar downloadBar() {
        SaundSeekBar bar = new SaundSeekBar(activity);
        bar.setMax(100);
        Drawable indicator = new ColorDrawable(Color.RED);
        // The bounds height of 28 is the amount the first test expects the indicator to add to the
        // measured height.
        indicator.setBounds(new Rect(0, 0, 45, 28));
        bar.setProgressIndicator(indicator);
        bar.setProgress(0);
        // With the offset height at 0, removing the indicator has to shrink the measured height by
        // exactly the indicator's 28 px.
        bar.setOffsetHeight(0);
        bar.setTextOffsetHeight(10);
        return bar;
    }

    @Test
    public void downloadProgressTrimsTheLayersAndIgnoresTouches() {
        SaundSeekBar bar = downloadBar();
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.GRAY),
                new ColorDrawable(Color.GREEN), new ColorDrawable(Color.WHITE)});
        // The ids let findDrawableByLayerId find these layers after drawing. The gray base layer
        // at index 0 gets no id and is not checked.
        layers.setId(1, IdRes.progress);
        layers.setId(2, IdRes.pattern);
        bar.setProgressDrawable(layers);
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int plain = bar.getMeasuredHeight();
        bar.setProgressIndicator(null);
        // Without forceLayout, a second measure with unchanged specs can reuse the cached size and
        // skip onMeasure, so the difference would read 0.
        bar.forceLayout();
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(28, plain - bar.getMeasuredHeight());

        bar.layout(0, 0, 300, 60);
        // Progress is set after layout, and draw is what applies the layer bounds. Example: 42 of
        // max 100 on a 300 px wide layer gives round(126.0) = 126 px.
        bar.setProgress(42);
        bar.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
        Rect progress = layers.findDrawableByLayerId(IdRes.progress).getBounds();
        int width = layers.getBounds().width();
        assertEquals(Math.round(width * 0.42f), progress.width());
        Rect pattern = layers.findDrawableByLayerId(IdRes.pattern).getBounds();
        // The pattern layer sits 1 px inside the progress layer on each side.
        assertEquals(progress.left + 1, pattern.left);
        assertEquals(progress.right - 1, pattern.right);

        long now = SystemClock.uptimeMillis();
        // A down and up near the right end, at x 290 of 300, would drag an ordinary seek bar close
        // to its max. Here the progress has to stay at 42.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 290, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 290, 10, 0));
        assertEquals(42, bar.getProgress());
    }

    @Test
    public void offsetAttributeSetsTheIndicatorOffset() {
        // The value "20px" has to come back from getOffsetHeight as 20.
        SaundSeekBar bar = new SaundSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.offset, "20px").build());
        assertEquals(20, bar.getOffsetHeight());
    }
}
