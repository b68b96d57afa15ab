/*
 * Tracks the foreground activity through the Application lifecycle callbacks once the shared
 * instance is registered; only create, resume and destroy change the tracked activity.
 */
package com.netease.cbgbase.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import app.sdk.SdkCore;

/**
 * Keeps the activity that was last created or resumed, so code without a screen of its own can
 * show one.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleHandler INSTANCE = new ActivityLifecycleHandler();

    /**
     * Weak so a tracked activity can still be collected; get then returns null and callers fall
     * back.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityLifecycleHandler getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    /**
     * The current activity, or the application context when none is shown.
     */
    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        // A collected or cleared reference leads to SdkCore's application context.
        return activity != null ? activity : SdkCore.getAppContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so an activity is tracked while it is still starting
        // up.
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity: destroying an activity other than the tracked one, e.g. A after B
        // was resumed, leaves B in place.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
