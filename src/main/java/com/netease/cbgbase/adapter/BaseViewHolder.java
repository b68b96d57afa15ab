/*
 * Wraps a view so its children can be looked up repeatedly.
 */
package com.netease.cbgbase.adapter;

import android.view.View;

/**
 * Keeps a root view and finds the views under it.
 */
public class BaseViewHolder {
    public final View rootView;

    public BaseViewHolder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * The view with the given id under the root, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The cast is unchecked, so asking for the wrong T fails with ClassCastException only
        // where the caller stores the result.
        return (T) rootView.findViewById(id);
    }
}
