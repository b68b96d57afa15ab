/*
 * A pull-to-refresh container hosting a paged list. It finds or creates a FrameLayout root, a
 * ListView, an empty view and a loading view, then hands them to a FlowListController that drives
 * paging. Views declared in XML with the expected ids are reused; otherwise they are created and
 * added to the root. Setup runs in initPullView, from the one-argument constructor or from
 * onFinishInflate after XML inflation, so the controller exists only after one of these. The
 * setters pass their values on to the controller.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.sdk.DrawableIds;
import app.sdk.IdRes;
import app.sdk.LayoutIds;

import com.netease.cbgbase.widget.refresh.CbgRefreshLayout;

/**
 * 流列表
 */
public class FlowListView extends CbgRefreshLayout {
    private ViewGroup rootView;
    private ListView listView;
    private View emptyView;
    private View loadingView;
    private boolean loadingPigShown = false;
    private FlowListController flowAdapter;

    public FlowListView(Context context) {
        super(context);
        initPullView();
    }

    public FlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    /**
     * Order matters here. The root must be resolved before the list, empty and loading views,
     * because their fallbacks add themselves to rootView.
     */
    private void initPullView() {
        flowAdapter = new FlowListController(getContext()) {
            @Override
            public void onScroll(AbsListView absListView, int first, int visibleCount, int totalCount) {
                // Example: with 20 items, first 10 and 6 visible, 16 >= 15, so the next page is
                // requested. With fewer than 15 items, scrolling requests no page.
                super.onScroll(absListView, first, visibleCount, totalCount);

                // 总数不少于15条且滚动到距末尾5条以内时，加载下一页
                if (totalCount >= 15 && first + visibleCount >= totalCount - 5) {
                    flowAdapter.loadNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView abListView, int scrollState) {
                super.onScrollStateChanged(abListView, scrollState);
            }
        };
        flowAdapter.setRefreshLayout(this);
        rootView = getFlowRootView();
        listView = getFlowListView();
        emptyView = getFlowEmptyView();
        loadingView = getFlowLoadingView();

        // The loading and empty views both start hidden.
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setDivider(ContextCompat.getDrawable(getContext(), DrawableIds.comm_fl_divider_equip_list));
        // Uses a 1 px divider, with no divider after footers.
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        flowAdapter.setListView(listView);
        // Any params from XML are replaced with MATCH_PARENT in both directions, typed for a
        // FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    }

    private View getFlowEmptyView() {
        View view = findViewById(IdRes.flowlistview_empty);

        if (view != null) {
            return view;
        }

        // The view is inflated against rootView to get its layout params, but attached separately
        // at MATCH_PARENT.
        view = LayoutInflater.from(getContext()).inflate(LayoutIds.empty_result, rootView, false);
        rootView.addView(view, -1, -1);

        return view;
    }

    private ListView getFlowListView() {
        ListView view = (ListView) findViewById(IdRes.flowlistview_list);

        if (view != null) {
            return view;
        }

        view = new ListView(getContext());
        rootView.addView(view, -1, -1);

        return view;
    }

    private View getFlowLoadingView() {
        View view = findViewById(IdRes.flowlistview_loading);

        if (view != null) {
            return view;
        }

        view = LayoutInflater.from(getContext()).inflate(LayoutIds.refresh_loading_view, rootView, false);
        // When the loading layout contains the pig image, its frame animation starts now, and
        // loadingPigShown is passed to the controller in setConfig.
        ImageView imageView = (ImageView) view.findViewById(IdRes.iv_loading_pig);
        if (imageView != null) {
            loadingPigShown = true;
            imageView.setImageResource(DrawableIds.icon_loading_pig);
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
        rootView.addView(view, -1, -1);

        return view;
    }

    private ViewGroup getFlowRootView() {
        ViewGroup root = (ViewGroup) findViewById(IdRes.flowlistview_root);

        if (root != null) {
            // An existing root with this id must be a FrameLayout; otherwise setup fails with a
            // RuntimeException.
            if (root instanceof FrameLayout) {
                return root;
            } else {
                throw new RuntimeException("root view must be FrameLayout type");
            }
        }

        root = new FrameLayout(getContext());

        // -1 and -1 are MATCH_PARENT for width and height.
        addView(root, -1, -1);

        return root;
    }

    public ListView getListView() {
        return listView;
    }

    public int getPage() {
        return flowAdapter.getPage();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPullView();
    }

    // ----------------------- 流列表配置透传 ---------------------------
    public void setConfig(FlowListController.FlowDataSource dataSource) {
        // Needs initPullView to have run first. Besides the data source, it registers the current
        // empty and loading views with the controller.
        flowAdapter.setDataSource(dataSource);
        flowAdapter.setFinishView(emptyView);
        flowAdapter.setLoadingView(loadingView);
        flowAdapter.setLoadingPigShown(loadingPigShown);
    }

    public void setEmptyView(View view) {
        // The replacement view takes over the old view's visibility and is registered as the
        // controller's finish view.
        int visible = emptyView.getVisibility();

        rootView.removeView(emptyView);
        rootView.addView(view, -1, -1);
        emptyView = view;
        flowAdapter.setFinishView(emptyView);
        view.setVisibility(visible);
    }

    public void setExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        flowAdapter.setScrollListener(listener);
    }

    public void setLoadFinishTip(String tip) {
        flowAdapter.setLoadFinishTip(tip);
    }

    public void setLoadingAllView(View view) {
        flowAdapter.setLoadingAllView(view);
    }

    public void setLoadingMoreView(View view) {
        flowAdapter.setLoadingMoreView(view);
    }

    public void setLoadingView(View view) {
        flowAdapter.setLoadingView(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        flowAdapter.setItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        flowAdapter.setItemLongClickListener(listener);
    }

    @Override
    public boolean canChildScrollUp() {
        // Returns true before the controller or its list exists. Otherwise it reports whether the
        // list can still scroll toward its top.
        if (flowAdapter == null || flowAdapter.getListView() == null) {
            return true;
        } else {
            return flowAdapter.getListView().canScrollVertically(-1);
        }
    }
}
