/*
 * Builds a titled, one-button message dialog. The Builder puts title, message and icon resource
 * into an arguments Bundle and copies its callback into the fragment's field at build.
 * onCreateDialog reads the Bundle back. The button calls doneClick when a callback was given, and
 * the dialog then closes.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;

/** A titled message with one button that closes it. */
public class TitleMessageFragment extends SdkFragment {
    /**
     * Set only by Builder.build and not kept in the arguments, so a fragment the system recreates
     * has none.
     */
    private ITitleMsgCallback callback;

    /** Told when the user closes the message with its button. */
    public interface ITitleMsgCallback {
        void doneClick();
    }

    public static class Builder implements TipDialogBuilder {
        private final Bundle args = new Bundle();
        /**
         * Copied into the fragment when build runs, so a setCallback call made after build does
         * not reach that fragment.
         */
        private ITitleMsgCallback callback;

        public Builder setCallback(ITitleMsgCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setMsg(String msg) {
            args.putString("msg", msg);
            return this;
        }

        /** Shown as the title's icon. */
        @Override
        public Builder topImage(int imageRes) {
            args.putInt("topImage", imageRes);
            return this;
        }

        public TitleMessageFragment build() {
            TitleMessageFragment fragment = new TitleMessageFragment();
            fragment.setArguments(args);
            fragment.callback = callback;
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A topImage that was never set reads as 0 for setIcon.
        return new AlertDialog.Builder(requireActivity()).setTitle(args.getString("title")).setIcon(args.getInt("topImage"))
                .setMessage(args.getString("msg")).setPositiveButton("知道了", (dialog, which) -> {
                    if (callback != null) {
                        callback.doneClick();
                    }
                }).create();
    }
}
