package com.netease.epay.sdk.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open screens. The end of a flow finishes them all but those kept for the moment
 * (the wallet's own screens, while a part started from the wallet ends).
 */
public class FrameworkActivityManager {
    private static final FrameworkActivityManager instance = new FrameworkActivityManager();
    private final List<Activity> open = new ArrayList<>();
    private final List<Activity> kept = new ArrayList<>();

    public static FrameworkActivityManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        open.add(activity);
    }

    public void remove(Activity activity) {
        open.remove(activity);
        kept.remove(activity);
    }

    public void setTempKeepActivityClass(Activity activity) {
        kept.add(activity);
    }

    public void removeTempKeepActivityClass(Activity activity) {
        kept.remove(activity);
    }

    public void finishAll(boolean includeKept) {
        for (Activity activity : new ArrayList<>(open)) {
            if ((includeKept || !kept.contains(activity)) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
