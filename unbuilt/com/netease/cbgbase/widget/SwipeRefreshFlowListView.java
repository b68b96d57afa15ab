/*
 * A SwipeRefreshLayout that finds or builds a FrameLayout root, a ListView and an empty view by
 * preset ids, and drives them through an anonymous FlowListController subclass. That subclass also
 * asks for the next page while scrolling, once the list has at least 15 rows and the visible rows
 * come within 5 of the end. initFlowViews runs from the one-argument constructor or from
 * onFinishInflate after XML inflation. The other public methods delegate to the controller and
 * need it created first. canChildScrollUp asks the controller's list, so a pull starts a refresh
 * only at the top.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sdk.DrawableIds;
import app.sdk.IdRes;
import app.sdk.LayoutIds;

/**
 * 上拉加载更多的下拉刷新列表
 *
 * 使用方式:
 * 在布局的xml文件中，先添加SwipeRefreshFlowListView，然后层次，按顺序addView，布局时将id设置为以下的预设值
 * 1. flowlistview_root（至少必须有这一层，必须是FrameLayout）
 * 2. flowlistview_list
 * 3. flowlistview_empty
 */

public class SwipeRefreshFlowListView extends SwipeRefreshLayout {

    private ViewGroup rootView;
    private ListView listView;
    private View emptyView;

    private FlowListController flowController;

    public SwipeRefreshFlowListView(Context context) {
        super(context);
        initFlowViews();
    }

    public SwipeRefreshFlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshFlowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Searches the whole subtree for the preset id; otherwise inflates empty_result into rootView,
     * so rootView must already be set.
     */
    private View getFlowEmptyView() {
        View emptyView = findViewById(IdRes.flowlistview_empty);
        if (emptyView != null) {
            return emptyView;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        emptyView = inflater.inflate(LayoutIds.empty_result, rootView, false);
        rootView.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return emptyView;
    }

    /**
     * A list found by id is used as it is; otherwise a new list fills rootView.
     */
    private ListView getFlowListView() {
        ListView listView = (ListView) findViewById(IdRes.flowlistview_list);
        if (listView != null) {
            return listView;
        }

        listView = new ListView(getContext());
        rootView.addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return listView;
    }

    /**
     * A view found with the root id must be a FrameLayout or construction fails; without one a new
     * FrameLayout is added as the only child.
     */
    private ViewGroup getFlowRootView() {
        ViewGroup rootView = (ViewGroup) findViewById(IdRes.flowlistview_root);
        if (rootView != null) {
            if (!(rootView instanceof FrameLayout)) {
                throw new RuntimeException("root view must be FrameLayout type");
            }
            return rootView;
        }

        rootView = new FrameLayout(getContext());
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return rootView;
    }

    @Override
    public boolean canChildScrollUp() {
        // Reporting true before the controller or list exists keeps pull-to-refresh from starting.
        if (flowController == null || flowController.getListView() == null) {
            return true;
        }

        // Direction -1 asks whether there is content above, so refresh starts only when the list
        // is at the top.
        return flowController.getListView().canScrollVertically(-1);
    }

    public ListView getListView() {
        return listView;
    }

    public int getPage() {
        return flowController.getState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initFlowViews();
    }

    public void setConfig(FlowListController.FlowDataSource dataSource) {
        flowController.setDataSource(dataSource);
        flowController.setFinishView(emptyView);
    }

    public void setEmptyView(View view) {
        // The new view keeps the old view's visibility and is appended to rootView, so in the
        // FrameLayout it draws above the list.
        int visibility = emptyView.getVisibility();
        rootView.removeView(emptyView);
        rootView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.emptyView = view;
        this.flowController.setFinishView(emptyView);
        view.setVisibility(visibility);
    }

    public void setExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        flowController.setScrollListener(listener);
    }

    public void setLoadFinishTip(String str) {
        flowController.setTipText(str);
    }

    /**
     * Sets the controller's footer load-finished view, not this class's emptyView.
     */
    public void setLoadingAllView(View view) {
        flowController.setEmptyView(view);
    }

    /**
     * Sets the controller's footer loading-more view.
     */
    public void setLoadingMoreView(View view) {
        flowController.setContentView(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        flowController.setItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        flowController.setItemLongClickListener(onItemLongClickListener);
    }

    private void initFlowViews() {
        flowController = new FlowListController(getContext()) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // With 20 rows, first 12 and 4 visible, 16 >= 15 triggers a load; a list with
                // fewer than 15 rows never loads from here.
                if (totalItemCount >= 15 && firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    SwipeRefreshFlowListView.this.flowController.loadNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }
        };


        // 查找rootview
        flowController.setSwipeRefreshLayout(this);
        // The root comes first because the list and empty view lookups add into it when missing.
        rootView = getFlowRootView();
        listView = getFlowListView();
        emptyView = getFlowEmptyView();
        emptyView.setVisibility(View.GONE);

        // 修改ListView的分隔线样式
        listView.setDivider(ContextCompat.getDrawable(getContext(), DrawableIds.comm_fl_divider_equip_list));
        // The divider is 1 pixel high, and footer dividers are turned off so no line appears above
        // the loading footer.
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);

        // Done last so the footer and listeners are attached before setConfig gives the controller
        // a data source.
        flowController.setListView(listView);
    }
}
