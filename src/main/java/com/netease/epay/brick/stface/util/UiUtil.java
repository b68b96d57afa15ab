/*
 * A single static helper for a TextView; the colour is an ARGB colour int, not a resource id.
 */
package com.netease.epay.brick.stface.util;

import android.widget.TextView;

public class UiUtil {
    /** Colours the text's links, leaving its own colour. */
    public static void applyTextColor(TextView view, int color) {
        view.setLinkTextColor(color);
    }
}
