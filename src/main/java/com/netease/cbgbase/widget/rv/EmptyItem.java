/*
 * Base type for the empty row: holds its text and an image resource id, where -1 means none.
 */
package com.netease.cbgbase.widget.rv;

import android.view.View;
import android.view.ViewGroup;

public abstract class EmptyItem {
    CharSequence text;
    int imageResId = -1;
    abstract View createView(ViewGroup parent);
    abstract void bindView(View headerView);
}
