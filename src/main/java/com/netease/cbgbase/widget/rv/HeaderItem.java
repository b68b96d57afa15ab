/*
 * Header row contract: createView builds the view once per holder, and bindView fills it on each
 * bind.
 */
package com.netease.cbgbase.widget.rv;

import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderItem {
    public abstract View createView(ViewGroup parent);
    public abstract void bindView(View headerView);
}
