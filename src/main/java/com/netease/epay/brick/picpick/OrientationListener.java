/*
 * Wraps an OrientationEventListener that runs between start and stop; the callback learns only
 * that the quarter changed, not which quarter it is.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.view.OrientationEventListener;

/** Tells its callback each time the device turns to another quarter (0, 90, 180 or 270 degrees). */
public class OrientationListener {
    private final OrientationEventListener listener;
    private OrientationCallback callback;
    /**
     * -1 before any reading, so the first valid reading always fires the callback.
     */
    private int quarter = -1;

    public OrientationListener(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter: 44 gives 0, 45 gives 1, and 350 gives 395 / 90 =
                // 4, with 4 % 4 = 0.
                int now = (degrees + 45) / 90 % 4;
                if (now != quarter) {
                    quarter = now;
                    if (callback != null) {
                        callback.onOrientationChanged();
                    }
                }
            }
        };
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // On a device that cannot detect orientation, start does nothing and the callback never
        // fires.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stop() {
        listener.disable();
    }

    public interface OrientationCallback {
        void onOrientationChanged();
    }
}
