/*
 * RecyclerView that wraps any adapter in a LoadMoreAdapter, which can add a header row at position
 * 0 and adds a footer or empty row at the end. The field loadState picks the footer's look and
 * whether loading may start. When scrolling stops with the last row in view, triggerLoadMore calls
 * the listener once and sets isLoading. isLoading is cleared again by any data change the adapters
 * report through adapterDataObserver, or by resetLoadState and setEnd. Both of those also change
 * loadState and refresh the whole list.
 */
package com.netease.cbgbase.widget.rv;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持加载更多的RecyclerView,专门为加载更多设计
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Called by triggerLoadMore; while it is null no loading starts.
     */
    private OnLoadMoreListener loadMoreListener;

    private boolean isLoading = false;   //是否处于加载中

    private boolean hasItemAnim = false;    //是否有item动画效果

    private boolean canLoadMore = true; //是否能加载更多

    /**
     * Set true only in setHeaderItem; from then on every wrapped position is shifted by one.
     */
    private boolean hasHeader = false;

    /**
     * Within this class only resetLoadState (to 1) and setEnd (to 0) assign it, and
     * triggerLoadMore fires only in state 1.
     */
    private int loadState = 1;  // 1 加载中、0 加载结束、4 上拉加载、3 不显示footer、2 无数据时显示空视图

    private HeaderItem headerItem;
    /**
     * setFootItem copies any texts the new item leaves null from this item.
     */
    private FooterItem footItem = new LoadingFooterItem();

    /**
     * setEmptyItem copies the image and text from this item when the new one leaves them unset.
     */
    private EmptyItem emptyItem = new DefaultEmptyItem();

    public LoadMoreRecyclerView(Context context) {
        super(context);
        initView();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter but null is wrapped, so the adapter returned by getAdapter is a
        // LoadMoreAdapter or null.
        if (adapter == null) {
            super.setAdapter(null);
        } else if (adapter instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) adapter).registerAdapterDataObserver(adapterDataObserver);
            super.setAdapter(adapter);
        } else {
            LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
            loadMoreAdapter.registerAdapterDataObserver(adapterDataObserver);
            super.setAdapter(loadMoreAdapter);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setEmptyItem(EmptyItem emtyItem) {
        // The new item must not be null while a current one exists, because its fields are read
        // here.
        if (this.emptyItem != null) {
            // 继承新item的属性
            if (emtyItem.imageResId == -1) {
                emtyItem.imageResId = this.emptyItem.imageResId;
            }

            if (emtyItem.text == null) {
                emtyItem.text = this.emptyItem.text;
            }
        }
        this.emptyItem = emtyItem;
    }

    public void setEnd(CharSequence endText) {
        // Without an adapter the call does nothing. Otherwise state 0 blocks triggerLoadMore until
        // resetLoadState runs, and the footer shows endText on the next bind.
        if (getAdapter() != null) {
            isLoading = false;
            loadState = 0;
            this.footItem.endText = endText;
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setFootItem(FooterItem footItem) {
        // A null footItem fails here on its first field read while a current item exists.
        if (this.footItem != null) {
            // 继承新item的属性
            if (footItem.endText == null) {
                footItem.endText = this.footItem.endText;
            }

            if (footItem.text == null) {
                footItem.text = this.footItem.text;
            }

            if (footItem.loadMoreText == null) {
                footItem.loadMoreText = this.footItem.loadMoreText;
            }
        }
        this.footItem = footItem;
    }

    public void setHasItemAnim(boolean hasItemAnim) {
        this.hasItemAnim = hasItemAnim;
    }

    public void setHeaderItem(HeaderItem headerItem) {
        // hasHeader changes the item count without notifying the adapter, so set the header before
        // setAdapter or refresh afterwards.
        if (headerItem == null) {
            throw new RuntimeException("header item can not null");
        }
        this.hasHeader = true;
        this.headerItem = headerItem;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener OnLoadMoreListener) {
        this.loadMoreListener = OnLoadMoreListener;
    }

    private void initView() {
        // A vertical linear layout manager by default. An IndexOutOfBoundsException from a layout
        // pass is logged and that pass is dropped instead of being thrown.
        this.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(Recycler recycler, State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("LoadMoreRecyclerView", "meet an IndexOutOfBoundsException in RecyclerView");
                }
            }
        });
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no adapter there is no footer to reach, so the scroll handling stops here.
                if(recyclerView.getAdapter() == null) {
                    return;
                }
                // Loading is checked only once scrolling stops, not on each scroll step.
                if (newState == SCROLL_STATE_IDLE) {
                    LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so grids take this branch
                    // too.
                    if (layoutManager instanceof LinearLayoutManager) {
                        // 如果已滑到底部
                        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // The last row is the footer, e.g. 10 items plus a header gives 12 rows,
                        // so the bottom is reached when position 11 is visible.
                        if (lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 1) {
                            // State 4 (pull to load) is moved to 1 so that triggerLoadMore can
                            // fire; states 0 and 2 stay and block it.
                            if (loadState == 4) {
                                resetLoadState();
                            }
                            triggerLoadMore();
                        }
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                        // Each span is checked; the loop may call triggerLoadMore more than once,
                        // but isLoading lets only the first call through.
                        for (int position: into) {
                            Log.i("LoadMoreRecyclerView", position + "    " + recyclerView.getAdapter().getItemCount());
                            if (position >= recyclerView.getAdapter().getItemCount() - 1) {
                                if (loadState == 4) {
                                    resetLoadState();
                                }
                                triggerLoadMore();
                            }
                        }
                    }
                    // Clearing the flag stops the scale animation on binds that happen after
                    // scrolling has ended.
                    if (recyclerView.getAdapter() != null) {
                        if (recyclerView.getAdapter() instanceof LoadMoreAdapter) {
                            ((LoadMoreAdapter) recyclerView.getAdapter()).setScrolling(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter() != null) {
                    if (recyclerView.getAdapter() instanceof LoadMoreAdapter) {
                        // 标记为滚动中
                        ((LoadMoreAdapter) recyclerView.getAdapter()).setScrolling(true);
                    }
                }
            }
        });
    }

    public void resetLoadState() {
        // Back to state 1 with isLoading cleared, and the full refresh redraws the footer. Without
        // an adapter the call does nothing.
        if (getAdapter() != null) {
            loadState = 1;
            isLoading = false;
            getAdapter().notifyDataSetChanged();
        }
    }

    public void triggerLoadMore() {
        if (loadMoreListener != null && canLoadMore) {
            // 是否处于加载状态
            if (!isLoading && loadState == 1) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Every change event clears isLoading, including wrapped-adapter events passed on by
     * HeaderShiftObserver and the notifyDataSetChanged calls in setEnd and resetLoadState. So the
     * listener's data update opens the way for the next load.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        private void clearLoading() {
            isLoading = false;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            clearLoading();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            clearLoading();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            clearLoading();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            clearLoading();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            clearLoading();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            clearLoading();
        }
    };

    /**
     * LoadMore 适配器，会在正常显示内容最后，再追加上最后一项—— FooterItem。看做时动态追加的。
     */
    public class LoadMoreAdapter extends RecyclerView.Adapter<ViewHolder> {

        public RecyclerView.Adapter wrappedAdapter;
        /**
         * Scales rows from 0.6 to full size when they bind during scrolling.
         */
        private ScaleAnimatorFactory animator = new ScaleAnimatorFactory();
        private LinearInterpolator interpolator = new LinearInterpolator();

        private boolean isScrolling = false;

        /** Each observer of this adapter, as the wrapped adapter's changes reach it: moved past the header row. */
        private final Map<AdapterDataObserver, AdapterDataObserver> shiftedObservers = new HashMap<>();

        public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        protected void setScrolling(boolean scrolling) {
            isScrolling = scrolling;
        }

        @Override
        public int getItemCount() {
            // 状态为3时不显示footer
            if (loadState == 3) {
                return wrappedAdapter.getItemCount();
            } else {
                if (hasHeader) {
                    // E.g. 10 wrapped items with a header: 12 rows; without a header: 11.
                    return wrappedAdapter.getItemCount() + 2;   // 内容、header和footer
                } else {
                    return wrappedAdapter.getItemCount() + 1;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // -402 header，-403 空视图，-404 footer
            if (position == 0 && hasHeader) {
                // The negative types cannot collide with non-negative wrapped types, and the grid
                // span lookup below tests for them.
                return -402;
            } else if (isLoadMoreItem(position)) {
                // The empty row replaces the footer only when it is the only row, e.g. no header
                // and 0 wrapped items gives a count of 1, and position 0 gets -403.
                if (loadState == 2&&getItemCount() == 1) {
                    return -403;
                }
                return -404;
            }
            // The wrapped adapter sees its own positions, e.g. position 1 with a header is wrapped
            // position 0.
            return wrappedAdapter.getItemViewType(hasHeader ? position - 1 : position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isLoadMoreItem(position)) {
                if (position == 0 && hasHeader) {
                    if (holder instanceof BindableViewHolder) {
                        ((BindableViewHolder) holder).bind();
                    }
                } else {
                    if (isScrolling && hasItemAnim) {
                        for (Animator anim : animator.createScaleAnimators(holder.itemView)) {
                            // Each row gets a 250 ms scaleX and scaleY animation.
                            anim.setDuration(250).start();
                            anim.setInterpolator(interpolator);
                        }
                    }
                    wrappedAdapter.onBindViewHolder(holder, hasHeader ? position - 1 : position);
                }
            } else {

                // 如果有grild layout 的情况下，需额外处理
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                    }
                } else if (getLayoutManager() instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
                    // The lookup is installed again on each footer bind; it gives every
                    // negative-typed row, whether header, empty or footer, the full span count.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // 如果当前是footer或者header的位置
                            if (getAdapter().getItemViewType(position) < 0) {
                                return gridLayoutManager.getSpanCount();
                            } else {
                                return 1;
                            }
                        }
                    });
                }

                if (holder instanceof BindableViewHolder) {
                    ((BindableViewHolder) holder).bind();
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The three extra row types build their views from the current footer, empty or header
            // item, with this RecyclerView as parent; all other types go to the wrapped adapter.
            if (viewType == -404) {
                return new FooterViewHolder();
            } else if (viewType == -403) {
                return new EmptyViewHolder();
            } else if (viewType == -402) {
                return new HeaderViewHolder();
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            // Each observer gets its own wrapper, and the map keeps the pair so unregistering
            // removes the same wrapper from the wrapped adapter.
            AdapterDataObserver shifted = new HeaderShiftObserver(observer);
            shiftedObservers.put(observer, shifted);
            wrappedAdapter.registerAdapterDataObserver(shifted);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            // The observer must be the same instance that was registered, or the map lookup finds
            // no wrapper.
            wrappedAdapter.unregisterAdapterDataObserver(shiftedObservers.remove(observer));
        }

        /** Hands the wrapped adapter's changes on at this adapter's positions, one further on with a header. */
        private class HeaderShiftObserver extends AdapterDataObserver {
            private final AdapterDataObserver observer;

            HeaderShiftObserver(AdapterDataObserver observer) {
                this.observer = observer;
            }

            private int shift(int position) {
                // Read at event time, e.g. with a header a wrapped insert at 0 is reported at
                // position 1.
                return hasHeader ? position + 1 : position;
            }

            @Override
            public void onChanged() {
                // A full refresh has no positions, so it is passed on unchanged.
                observer.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                observer.onItemRangeChanged(shift(positionStart), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                observer.onItemRangeChanged(shift(positionStart), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                observer.onItemRangeInserted(shift(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                observer.onItemRangeRemoved(shift(positionStart), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                observer.onItemRangeMoved(shift(fromPosition), shift(toPosition), itemCount);
            }
        }

        private boolean isLoadMoreItem(int position) {
            // E.g. a count of 12 makes position 11 the footer; in state 3 no row is the footer.
            return position == getItemCount() - 1 && loadState != 3;
        }

        class BindableViewHolder extends RecyclerView.ViewHolder {

            public BindableViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * The default does nothing; the footer, header and empty holders override it.
             */
            public void bind() {

            }
        }

        private class FooterViewHolder extends BindableViewHolder {
            private View footView;

            public FooterViewHolder() {
                super(footItem.createView(LoadMoreRecyclerView.this));
                footView = itemView;
            }

            @Override
            public void bind() {
                super.bind();
                // 最后一项目，按加载状态显示
                if (loadState == 1 || loadState == 0 || loadState == 4) {
                    footItem.bindState(footView, loadState);
                }
            }
        }

        private class HeaderViewHolder extends BindableViewHolder {

            public HeaderViewHolder() {
                super(headerItem.createView(LoadMoreRecyclerView.this));
            }

            @Override
            public void bind() {
                super.bind();
                // The view comes from the header item's createView in the constructor; bindView
                // refreshes it on each bind.
                headerItem.bindView(itemView);
            }
        }

        private class EmptyViewHolder extends BindableViewHolder {

            public EmptyViewHolder() {
                super(emptyItem.createView(LoadMoreRecyclerView.this));
            }

            @Override
            public void bind() {
                super.bind();
                // emptyItem is read at bind time, so a later setEmptyItem affects binds from then
                // on.
                emptyItem.bindView(itemView);
            }
        }
    }
}
