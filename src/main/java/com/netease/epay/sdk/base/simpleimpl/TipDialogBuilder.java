/*
 * A fluent builder: each setter returns the builder, so calls chain until build produces the
 * DialogFragment.
 */
package com.netease.epay.sdk.base.simpleimpl;

import androidx.fragment.app.DialogFragment;

/** Builds the tip dialog that a TipsView shows: a title and a message, optionally under an image. */
public interface TipDialogBuilder {
    TipDialogBuilder setTitle(String title);

    TipDialogBuilder setMsg(String msg);

    TipDialogBuilder topImage(int imageRes);

    DialogFragment build();
}
