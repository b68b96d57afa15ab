/*
 * Finds an SDK dialog by its class name used as fragment tag, waiting until its view is built, and
 * taps its number pad, where each key's tag is the digit it types; after the last tap the main
 * looper runs what the taps posted, so the dialog has reacted when pin returns.
 */
package com.netease.epay.sdk.verify;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.bridge.Results;

/** Plays the user at the SDK's verify dialogs: waits for one to show, types on its number pad. */
public final class UserInput {
    public static DialogFragment dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        DialogFragment[] found = new DialogFragment[1];
        Results.idleUntil(() -> (found[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(type.getName())) != null && found[0].getView() != null);
        return found[0];
    }

    public static void pin(DialogFragment dialog, String digits) {
        for (char digit : digits.toCharArray()) {
            dialog.getView().findViewWithTag(String.valueOf(digit)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
