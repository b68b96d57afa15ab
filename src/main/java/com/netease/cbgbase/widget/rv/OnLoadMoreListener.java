/*
 * One-method callback, so a lambda or anonymous class can implement it.
 */
package com.netease.cbgbase.widget.rv;

/**
 * Called by LoadMoreRecyclerView when the list is scrolled to its end and more items can load.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
