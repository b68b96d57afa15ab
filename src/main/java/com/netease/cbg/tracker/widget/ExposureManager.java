/*
 * Keeps a lazily created shared list of registered ExposureView instances and computes a view's
 * on-screen rectangle.
 */
package com.netease.cbg.tracker.widget;

import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExposureManager {
    private static ExposureManager instance;
    private List<WeakReference<ExposureView>> exposureViews;

    public ExposureManager() {
        exposureViews = new ArrayList<>();
    }

    public static ExposureManager getInstance() {
        if (null == instance) {
            instance = new ExposureManager();
        }

        return instance;
    }

    public void register(ExposureView view) {
        synchronized (exposureViews) {
            // Weak references let registered views be garbage collected; their entries stay in the
            // list with a cleared referent.
            exposureViews.add(new WeakReference<ExposureView>(view));
        }
    }

    public static Rect getScreenRect(View view) {
        // A 200x300 view whose top-left corner is at (100, -50) yields Rect(100, -50, 300, 250).
        int viewLocation[] = new int[2];
        //获取view在屏幕的xy坐标值
        view.getLocationOnScreen(viewLocation);
        //以view在屏幕上的左上角坐标（可能为负数）加上view的宽高，得到view在屏幕上的区域
        Rect rect = new Rect(viewLocation[0], viewLocation[1],
                viewLocation[0] + view.getWidth(), viewLocation[1] + view.getHeight());
        return rect;
    }
}
