/*
 * Lets subclasses supply only page views. instantiateItem asks createPageView for a view, attaches
 * it when it has no parent, and returns the view itself as the page key; destroyItem removes that
 * key from the container, and isViewFromObject compares by identity.
 */
package com.netease.ps.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter where each page object is its own View.
 */
public abstract class SimplePagerAdapter extends PagerAdapter {
    /**
     * Called on every instantiateItem; it may return a new or a reused view, since a view that
     * already has a parent is returned without being added again.
     */
    public abstract View createPageView(ViewGroup container, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPageView(container, position);
        // Without this check, a view that already has a parent would make addView throw.
        if (view.getParent() == null) { // only attach views that have no parent yet
            container.addView(view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

}
