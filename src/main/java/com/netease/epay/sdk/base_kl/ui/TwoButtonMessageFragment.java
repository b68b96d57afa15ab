/*
 * A subclass of the base two-button fragment; getInstance sets the inherited callback field
 * directly rather than through arguments.
 */
package com.netease.epay.sdk.base_kl.ui;

/** The Kaola scene's two-button message: the same dialog, shown with the Kaola screens. */
public class TwoButtonMessageFragment extends com.netease.epay.sdk.base.ui.TwoButtonMessageFragment {

    public static TwoButtonMessageFragment getInstance(ITwoBtnFragCallback callback) {
        TwoButtonMessageFragment fragment = new TwoButtonMessageFragment();
        fragment.callback = callback;
        return fragment;
    }
}
