/*
 * Holds the views of a page that switches between states: a frame layout with content, empty and
 * tip views, plus a listener whose public state field getState reads. setEmptyView and
 * setContentView swap a view inside the frame. The old view leaves the frame and the new one is
 * added full width with wrapped height. The new view takes on the old one's visibility, so the
 * page keeps showing the same state.
 */
package com.netease.cbgbase.widget.state;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页面状态帮助类
 *
 */
public class StateHelper<T> {

    protected Context context;

    protected FrameLayout contentLayout;
    protected View contentView;
    protected View emptyView;
    protected TextView tipView;

    /**
     * Supplies both the current state value and the primary/secondary click callbacks.
     */
    protected StateListener<T> listener;

    public StateHelper(Context context) {

        this.context = context;
    }

    public void setListener(StateListener<T> listener) {

        this.listener = listener;
    }

    public void setLoading(boolean loading) {

    }

    public void setTipText(String text) {

        // Quietly does nothing when no tip view has been set.
        if (tipView != null) {
            tipView.setText(text);
        }
    }

    public final int getState() {

        return listener.state;
    }

    public void setErrorView(View errorView) {

    }

    public void setEmptyView(View emptyView) {

        // The old view's visibility is saved before removal so the new view can take it on after
        // the swap.
        int where = this.emptyView.getVisibility();

        contentLayout.removeView(this.emptyView);
        contentLayout.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.emptyView = emptyView;
        this.emptyView.setVisibility(where);
    }

    public void setContentView(View contentView) {

        int where = this.contentView.getVisibility();

        contentLayout.removeView(this.contentView);
        contentLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.contentView = contentView;
        this.contentView.setVisibility(where);
    }

    public static abstract class StateListener<T> {
        public int state;

        public abstract void onPrimaryClick();

        public abstract void onSecondaryClick();

    }
}
