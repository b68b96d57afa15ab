/*
 * Builds a dialog that back and outside touches cannot cancel. Its title, message and two button
 * labels all come from the callback. The left label goes on the negative button and the right
 * label on the positive one, and each click is passed on to leftClick or rightClick.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/** A dialog with a title, a message and two buttons, all given by the callback. */
public class TitleMsg2BtnFragment extends SdkFragment {
    public interface ITitleTwoBtnFragCallback {
        void leftClick();

        void rightClick();

        String getTitle();

        String getMsg();

        String getLeft();

        String getRight();
    }

    /**
     * Set only by getInstance and kept in neither arguments nor saved state, so a fragment the
     * system recreates has it null.
     */
    private ITitleTwoBtnFragCallback callback;

    public static TitleMsg2BtnFragment getInstance(ITitleTwoBtnFragCallback callback) {
        TitleMsg2BtnFragment fragment = new TitleMsg2BtnFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        if (callback == null) {
            // Without a callback there is nothing to show, so the fragment closes itself at once.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return new AlertDialog.Builder(requireActivity()).setTitle(callback.getTitle()).setMessage(callback.getMsg())
                .setNegativeButton(callback.getLeft(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.leftClick();
                    }
                })
                .setPositiveButton(callback.getRight(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.rightClick();
                    }
                }).create();
    }
}
