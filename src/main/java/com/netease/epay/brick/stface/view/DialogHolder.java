/*
 * Routes the liveness screen's dialog requests either to a host-supplied BaseDialogHelper or to
 * the kit's own OnlyMessageFragment and RetryFragment. The handler can be set or replaced at any
 * time and is checked on each call, but the retry dialog never uses it. The fallback dialogs turn
 * the caller's Runnables into fragment callbacks through listener, which skips null actions, and
 * are added through show.
 */
package com.netease.epay.brick.stface.view;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.StringRes2;
import com.netease.epay.brick.stface.fragment.OnlyMessageFragment;
import com.netease.epay.brick.stface.fragment.RetryFragment;

/**
 * The liveness screen's dialogs. One- and two-button dialogs go to the host's handler when it set
 * one, else the kit's own; the retry dialog is always the kit's.
 */
public class DialogHolder {
    private final FragmentActivity activity;
    /**
     * Null until setHandler is called; while it is null, every dialog uses the kit's fragments.
     */
    private BaseDialogHelper handler;

    public DialogHolder(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setHandler(BaseDialogHelper handler) {
        this.handler = handler;
    }

    public void showSingleButtonDialog(String title, String message, String buttonText, final Runnable onConfirm) {
        if (handler != null) {
            handler.showSingleButtonDialog(title, message, buttonText, onConfirm);
            return;
        }
        // The fragment's code and msg arguments are ignored: only the confirm action runs, and
        // nothing runs when it is null.
        show(OnlyMessageFragment.newInstance(title, message, buttonText, new OnlyMessageFragment.Callback() {
            @Override
            public void callback(String code, String msg) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        }));
    }

    public void showTwoButtonDialog(String title, String message, final Runnable onLeft, final Runnable onRight) {
        if (handler != null) {
            handler.showTwoButtonDialog(title, message, onLeft, onRight);
            return;
        }
        // The left button is labelled cancel and runs onLeft; the right one is labelled confirm
        // and runs onRight.
        show(RetryFragment.newInstance(message, listener(activity.getString(StringRes2.epaystface_cancel),
                activity.getString(StringRes2.epaystface_confirm), onLeft, onRight)));
    }

    /** Retry runs onRetry, give up runs onGiveUp. */
    public void showRetryDialog(String message, Runnable onRetry, Runnable onGiveUp) {
        // Argument order matters: the left (cancel) button gives up and the right (nextFail label)
        // button retries, so onGiveUp goes in the onLeft slot.
        show(RetryFragment.newInstance(message, listener(activity.getString(StringRes2.epaystface_cancel),
                activity.getString(StringRes2.epaystface_nextFail), onGiveUp, onRetry)));
    }

    private static RetryFragment.RetryListener listener(final String left, final String right, final Runnable onLeft,
                                                       final Runnable onRight) {
        return new RetryFragment.RetryListener() {
            @Override
            public String getLeft() {
                return left;
            }

            @Override
            public String getRight() {
                return right;
            }

            @Override
            public void leftClick() {
                if (onLeft != null) {
                    onLeft.run();
                }
            }

            @Override
            public void rightClick() {
                if (onRight != null) {
                    onRight.run();
                }
            }
        };
    }

    private void show(androidx.fragment.app.DialogFragment fragment) {
        // Skipped once the activity is finishing. All kit dialogs share one tag, and state loss is
        // allowed so a late commit does not throw.
        if (!activity.isFinishing()) {
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "DialogFragment")
                    .commitAllowingStateLoss();
        }
    }
}
