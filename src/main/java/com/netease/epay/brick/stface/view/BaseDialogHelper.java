/*
 * Base for a host's own dialog presenter: subclasses show both dialog kinds in the host's style
 * and run the given Runnables when the buttons are pressed, using the shared activity.
 */
package com.netease.epay.brick.stface.view;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/** How a host shows the liveness screen's one- and two-button dialogs with its own dialogs. */
public abstract class BaseDialogHelper {
    protected final FragmentActivity activity;

    public BaseDialogHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract void showSingleButtonDialog(String title, String message, String buttonText, Runnable onConfirm);

    public abstract void showTwoButtonDialog(String title, String message, Runnable onLeft, Runnable onRight);

    protected void showDialogFragment(DialogFragment fragment) {
        if (activity.isFinishing()) {
            return;
        }
        // Nothing is added once the activity is finishing, and allowing state loss keeps a commit
        // made after the state is saved from throwing. The fragment's simple class name is its
        // tag.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
