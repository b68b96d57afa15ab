/*
 * Keeps a static registry of open face-flow activities so the whole flow can be closed at once and
 * its outcome passed to the face controller. finishWithResult finishes the caller, then finishes
 * and clears every registered activity, then sends a BaseEvent to the controller registered under
 * "face".
 */
package com.netease.epay.sdk.face.control;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.controller.FaceController;

import java.util.ArrayList;

public class FaceActivities {
    private static ArrayList<FragmentActivity> activities = new ArrayList<>();

    public static void addActivity(FragmentActivity activity) {
        // The contains check keeps each activity listed at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(FragmentActivity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public static void finishWithResult(FragmentActivity activity, String code, String msg) {
        if (activity != null) {
            activity.finish();
        }
        finishAll();
        dispatchEvent(activity, code, msg);
    }

    private static void dispatchEvent(FragmentActivity activity, String code, String msg) {
        FaceController faceController = (FaceController) ControllerRouter.getController("face");
        if (faceController != null) {
            // The activity goes into the event only when the code equals "000000"; any other code
            // sends null in its place.
            faceController.deal(new BaseEvent(code, msg, "000000".equals(code) ? activity : null));
        }
    }

    private static void finishAll() {
        for (Activity act : activities) {
            if (!act.isFinishing()) {
                act.finish();
            }
        }
        activities.clear();
    }
}
