/*
 * Base type for the load-more footer row: holds three optional texts and builds a view that
 * bindState updates for each load state.
 */
package com.netease.cbgbase.widget.rv;

import android.view.View;
import android.view.ViewGroup;

public abstract class FooterItem {
    public CharSequence text;
    public CharSequence endText;
    public CharSequence loadMoreText;

    public abstract View createView(ViewGroup parent);

    public abstract void bindState(View footView, int loadState);
}
