/*
 * Builds a two-button dialog driven by an abstract callback. Subclasses must supply the message
 * and the right button's text and action. The left button has a default label and does nothing
 * beyond closing. Unlike the titled two-button dialog, it leaves cancelling on, so the back key
 * closes it without calling either click method.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/** A message with a cancel (left) and a confirm (right) button. */
public class TwoButtonMessageFragment extends SdkFragment {

    public abstract static class ITwoBtnFragCallback {
        public abstract String getMsg();

        public abstract String getRight();

        public abstract void rightClick();

        public String getLeft() {
            // Default label of the left button. Override it to change the label.
            return "取消";
        }

        /**
         * By default, the left tap only closes the dialog.
         */
        public void leftClick() {
        }
    }

    /**
     * Set only by getInstance, so it is null in a fragment the system rebuilt.
     */
    protected ITwoBtnFragCallback callback;

    public static TwoButtonMessageFragment getInstance(ITwoBtnFragCallback callback) {
        TwoButtonMessageFragment fragment = new TwoButtonMessageFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (callback == null) {
            // Without a callback there is nothing to show, so the fragment dismisses itself. It
            // still has to return a Dialog, which is why the plain default one is returned.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return new AlertDialog.Builder(requireActivity()).setMessage(callback.getMsg())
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
