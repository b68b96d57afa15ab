/*
 * Footer for LoadMoreRecyclerView with a progress bar, a loading text and an end text. createView
 * inflates the layout and keeps those three views in fields, and bindState switches them for
 * states 1 (loading), 0 (end) and 4 (pull to load). bindState uses the passed view only to reach
 * resources; the changes go to the views kept by the latest createView.
 */
package com.netease.cbgbase.widget.rv;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.StringIds;

public class LoadingFooterItem extends FooterItem {
    private ProgressBar progressBar;
    private TextView endTextView;
    private TextView loadTextView;

    @Override
    public View createView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false so RecyclerView can attach the row itself.
        View view = inflater.inflate(LayoutIds.rv_with_footer_loading, parent, false);
        progressBar = view.findViewById(IdRes.rv_with_footer_loading_progress);
        endTextView = view.findViewById(IdRes.rv_with_footer_loading_end);
        loadTextView = view.findViewById(IdRes.rv_with_footer_loading_load);
        return view;
    }

    @Override
    public void bindState(View footView, int state) {
        // 1 加载中、0 加载结束、4 上拉加载
        if (state == 1) {
            // Empty custom text falls back to the built-in loading string.
            if (TextUtils.isEmpty(text)) {
                showLoading(footView.getContext().getResources().getString(StringIds.rv_with_footer_loading));
            } else {
                showLoading(text);
            }
        } else if (state == 0) {
            // An empty endText keeps whatever text the end view already showed.
            showEnd(endText);
        } else if (state == 4) {
            // Empty custom text falls back to the built-in pull-to-load string.
            if (TextUtils.isEmpty(loadMoreText)) {
                showPullToLoad(footView.getContext().getResources().getString(StringIds.rv_with_footer_pull_load_more));
            } else {
                showPullToLoad(loadMoreText);
            }
        }
    }

    public void showLoading(CharSequence loadText) {
        endTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Empty text hides the label, leaving only the progress bar.
        if (!TextUtils.isEmpty(loadText)) {
            loadTextView.setVisibility(View.VISIBLE);
            loadTextView.setText(loadText);
        } else {
            loadTextView.setVisibility(View.GONE);
        }
    }

    public void showPullToLoad(CharSequence pullToLoadText) {
        // Pull-to-load uses the same layout as the end state; only the text differs.
        showEnd(pullToLoadText);
    }

    public void showEnd(CharSequence endTextString) {
        endTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadTextView.setVisibility(View.GONE);
        // An empty string keeps the previous text on the end view.
        if (!TextUtils.isEmpty(endTextString)) {
            endTextView.setText(endTextString);
        }
    }
}
