/*
 * A singleton that tracks the SDK's screens: open keeps them in registration order, and kept marks
 * those to spare. SdkActivity adds a screen in onCreate and removes it in onDestroy, and remove
 * also clears it from kept. The finishing methods iterate a copy of open, so the list can change
 * while they run, and they skip screens already finishing.
 */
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
    /**
     * Insertion order is onCreate order, which is what "opened after" means below.
     */
    private final List<Activity> open = new ArrayList<>();
    /**
     * Removed together with the screen in remove, so a destroyed screen never stays marked.
     */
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

    /** Finishes the screens opened after the first open screen of type; screens of that type stay. */
    public void popAndFinishAboveAndWithoutClass(Class<?> type) {
        finishAfter(type, false);
    }

    /** Finishes the first open screen of type and every screen opened after it. */
    public void finishFrom(Class<?> type) {
        finishAfter(type, true);
    }

    private void finishAfter(Class<?> type, boolean withType) {
        boolean above = false;
        for (Activity activity : new ArrayList<>(open)) {
            boolean ofType = type.isInstance(activity);
            // above stays true once a screen of the type is met. With open [A, B, C, B2, D], where
            // B and B2 have the type, the keeping variant finishes C and D, while finishFrom
            // finishes B, C, B2 and D. With no screen of the type, nothing is finished.
            above |= ofType;
            if (above && (withType || !ofType) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAll(boolean includeKept) {
        for (Activity activity : new ArrayList<>(open)) {
            // finishAll(false) spares the kept screens, and finishAll(true) finishes those too.
            if ((includeKept || !kept.contains(activity)) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
