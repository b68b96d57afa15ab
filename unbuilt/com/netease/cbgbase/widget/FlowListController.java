/*
 * Connects a ListView to a FlowDataSource for paged loading with a footer. The constructor
 * inflates the footer and assigns its loading-more, load-finished and tip views to inherited state
 * fields. setListView then adds the footer and hooks scroll and item listeners, and setDataSource,
 * which needs the list already set, installs the adapter. A pull on either refresh layout calls
 * onSecondaryClick on the data source. Reaching the last row when scrolling stops calls
 * onPrimaryClick. Outside listeners get scroll events forwarded and clicks filtered.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sdk.IdRes;
import app.sdk.LayoutIds;

import com.netease.cbgbase.adapter.FlowAdapter;
import com.netease.cbgbase.widget.refresh.CbgRefreshLayout;
import com.netease.cbgbase.widget.state.StateHelper;

public class FlowListController<T> extends StateHelper<T> implements AbsListView.OnScrollListener {

    public static abstract class FlowDataSource<T> extends StateListener<T> {
        public abstract void bind(StateHelper controller);
        public abstract FlowAdapter<T> createAdapter();
    }

    protected BaseAdapter adapter;
    protected ListView listView;
    protected FlowDataSource<T> dataSource;

    protected CbgRefreshLayout refreshLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected AbsListView.OnScrollListener scrollListener;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected AdapterView.OnItemLongClickListener itemLongClickListener;

    public FlowListController(Context context) {
        super(context);
        initFooter();
    }

    private com.netease.cbgbase.widget.refresh.listener.OnRefreshListener refreshListener = new com.netease.cbgbase.widget.refresh.listener.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestRefresh();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestRefresh();
        }
    };

    /**
     * Without a data source the spinner is stopped at once so it does not keep spinning; otherwise
     * the data source must end the refresh itself.
     */
    private void requestRefresh() {
        if (dataSource == null) {
            setRefreshing(false);
        } else {
            dataSource.onSecondaryClick();
        }
    }

    /**
     * Either layout, both or neither may be set; each one that is set gets the same state.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    protected void bindItemListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener == null) {
                    return;
                }
                // The adapter seen by parent includes the footer rows, so footer taps are dropped;
                // with 10 items and 1 footer the count is 11, and position 10 is ignored.
                if (position < parent.getAdapter().getCount()
                        - listView.getFooterViewsCount()) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (itemLongClickListener == null) {
                    // Footer rows return false, so the long press is not consumed.
                    return false;
                }
                if (position < parent.getAdapter().getCount()
                        - listView.getFooterViewsCount()) {
                    return itemLongClickListener.onItemLongClick(parent, view, position, id);
                }
                return false;
            }
        });
    }

    protected void initFooter() {
        contentLayout = (FrameLayout) LayoutInflater.from(context).inflate(LayoutIds.comm_fl_layout_flow_bottom, null);
        contentView = contentLayout.findViewById(IdRes.comm_fl_layout_loading_more);
        emptyView = contentLayout.findViewById(IdRes.comm_fl_layout_loading_finish);
        tipView = (TextView) contentLayout.findViewById(IdRes.tv_load_finish);
        // Both footer states start hidden until the state logic shows one.
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void loadNextPage() {
        if (dataSource != null) {
            dataSource.onPrimaryClick();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        // Loading is checked only once scrolling has stopped.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        // getCount includes the footer, so this passes only when the footer row is visible; 10
        // items and 1 footer need a last visible position of 10.
        if (listView.getLastVisiblePosition() < listView.getCount() - 1) {
            return;
        }

        // Expects setDataSource to have been called before the list is scrolled.
        dataSource.onPrimaryClick();
    }

    public void setRefreshLayout(CbgRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Replaces any refresh listener already set on the layout, so pulls come to this
        // controller.
        this.refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // The footer must be added here, before setDataSource sets the adapter.
        this.listView.addFooterView(contentLayout);
        this.listView.setOnScrollListener(this);
        bindItemListeners();
    }

    public void setFinishView(final View emptyView) {
    }



    /**
     * Order matters: the adapter is created and set on the list, then the data source is bound to
     * this controller, then registered as the state listener; listView must already be set.
     */
    public void setDataSource(final FlowDataSource<T> dataSource) {
        this.dataSource = dataSource;
        this.adapter = dataSource.createAdapter();
        this.listView.setAdapter(adapter);
        dataSource.bind(this);
        setListener(dataSource);
    }

    public void setScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }

}
