/*
 * Exposes one styleable array and one index into it as constants.
 */
package com.netease.ps.unisharer;

/**
 * Mirrors the R.styleable values of the activity chooser attributes the share chooser reads.
 */
public final class Styleables {
    public static final int[] ActivityChooserView = R.styleable.ActivityChooserView;
    /**
     * An index into the array above, meaningful only for a TypedArray obtained with that same
     * array.
     */
    public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = R.styleable.ActivityChooserView_expandActivityOverflowButtonDrawable;
}
