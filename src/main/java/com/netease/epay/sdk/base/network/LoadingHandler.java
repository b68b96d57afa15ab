/*
 * Shows and hides one loading fragment tagged "netLoading" on a FragmentActivity through
 * LogicUtil, using one shared instance and a main-looper Handler. dismissLoading does not close
 * the fragment at once: it posts the dismissal with a 150 ms delay, tagged with a per-activity
 * code. If showLoading then finds the fragment still present, it removes those pending messages,
 * so the indicator stays up instead of closing and reopening between back-to-back requests.
 * dismissRightNow skips the delay.
 */
package com.netease.epay.sdk.base.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.List;

public class LoadingHandler {
    private static LoadingHandler instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Derives the message code from the activity's hash code modulo 10000, so a hash of 123456789
     * gives 6789; showLoading removes pending dismissals by this same code.
     */
    private int getActivityCode(Activity activity) {
        if (activity == null)
            return 123;
        int activityCode = activity.hashCode();
        return activityCode % 10000;
    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock so that concurrent
     * first calls do not each build one.
     */
    public static LoadingHandler getInstance() {
        if (instance == null) {
            synchronized (LoadingHandler.class) {
                if (instance == null) {
                    instance = new LoadingHandler();
                }
            }
        }
        return instance;
    }


    public void dismissLoading(final FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null || mainHandler == null) {
            return;
        }

        // The dismissal runs on the main thread after 150 ms, which gives a following showLoading
        // call time to cancel it by matching the message's what value.
        Message msg = Message.obtain(mainHandler, new Runnable() {
            @Override
            public void run() {
                LogicUtil.dismissLoading("netLoading", activity);
            }
        });
        msg.what = getActivityCode(activity);
        mainHandler.sendMessageDelayed(msg, 150);
    }

    /**
     * Closes the fragment synchronously and leaves any delayed dismissal already posted in the
     * queue.
     */
    public void dismissRightNow(final FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null || mainHandler == null) {
            return;
        }
        LogicUtil.dismissLoading("netLoading", activity);
    }

    public void showLoading(FragmentActivity activity) {
        showLoading(0, activity);
    }

    public void showLoading(int resId, FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }
        // 如果不存在则new一个出来
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        boolean isShowing = false;
        for (int i = 0; fragmentList != null && i < fragmentList.size(); i++) {
            if (fragmentList.get(i) != null && "netLoading".equals(fragmentList.get(i).getTag())) {
                isShowing = true;
                break;
            }
        }
        // The fragment is already shown, so any delayed dismissal for this activity is cancelled
        // and no second fragment is added.
        if (isShowing) {
            mainHandler.removeMessages(getActivityCode(activity));
            return;
        }

        String tipMsg = null;
        // Only a positive resource id is looked up; a failed lookup leaves tipMsg null and falls
        // back to the overload without a message.
        if (resId > 0) {
            try {
                tipMsg = activity.getString(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(tipMsg)) {
            LogicUtil.showLoading("netLoading", activity);
        } else {
            LogicUtil.showLoading(tipMsg, "netLoading", activity);
        }
    }
}
