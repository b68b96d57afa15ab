/*
 * Builds an image-topped message dialog from values kept in the fragment's arguments Bundle. The
 * nested Builder fills that Bundle and onCreateDialog reads it back. Because nothing lives in
 * plain fields, a fragment the system recreates from its arguments draws the same dialog. The
 * button is given a null listener, so tapping it only closes the dialog.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;

/** A titled message under an image (where a card shows what the message tells of), with one button that closes it. */
public class ImageMessageFragment extends SdkFragment {

    public static class Builder implements TipDialogBuilder {
        /**
         * Every setter writes into this one Bundle, and build hands it to the fragment as its
         * arguments.
         */
        private final Bundle args = new Bundle();

        @Override
        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        @Override
        public Builder setMsg(String msg) {
            args.putString("msg", msg);
            return this;
        }

        @Override
        public Builder topImage(int imageRes) {
            args.putInt("topImage", imageRes);
            return this;
        }

        @Override
        public ImageMessageFragment build() {
            ImageMessageFragment fragment = new ImageMessageFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout content = new LinearLayout(requireActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // Turns 20 dp into pixels, so a density of 3.0 gives 60 px. The bottom padding is 0
        // because the dialog's button row follows the message.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        ImageView image = new ImageView(requireActivity());
        // A topImage that was never set reads as 0 here.
        image.setImageResource(args.getInt("topImage"));
        content.addView(image);
        TextView msg = new TextView(requireActivity());
        msg.setText(args.getString("msg"));
        content.addView(msg);
        return new AlertDialog.Builder(requireActivity()).setTitle(args.getString("title"))
                .setView(content).setPositiveButton("知道了", null).create();
    }
}
