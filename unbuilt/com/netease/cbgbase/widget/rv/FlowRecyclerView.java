/*
 * Refresh layout holding a FrameLayout that stacks a RecyclerView, a centered empty-state TextView
 * and a centered animated loading ImageView. Both overlays start GONE. The caller switches them
 * with the visibility setters, and can reach each view through the getters to set adapters or
 * change texts.
 */
package com.netease.cbgbase.widget.rv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.DrawableIds;
import app.util.DensityUtil;

import com.netease.cbgbase.widget.refresh.CbgRefreshLayout;

/**
 * <p>文件描述：  一个封装好的具备下拉刷新的RecyclerView，附带空视图和加载视图</p>
 */
public class FlowRecyclerView extends CbgRefreshLayout {


    private TextView emptyView;
    private ImageView loadingView;
    private RecyclerView recyclerView;

    private FrameLayout container;

    public FlowRecyclerView(Context context) {
        super(context);
        initPullView();
    }

    public FlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPullView();
    }

    public FlowRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPullView();
    }


    private void initPullView() {
        container = new FrameLayout(getContext());
        // The container fills the refresh layout, so the list and the centered overlays share its
        // whole area.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(frameLayoutParams);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManagerWithScrollTop(getContext()));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);


        emptyView = new TextView(getContext());
        frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(frameLayoutParams);
        // Centers the text and its drawable inside the view, which is itself centered in the
        // container.
        emptyView.setGravity(Gravity.CENTER);
        // The default empty message reads "no results".
        emptyView.setText("没有结果");
        Drawable drawable = getResources().getDrawable(DrawableIds.icon_placeholder_empty);
        // setCompoundDrawables draws using the drawable's own bounds, so without this setBounds
        // the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyView.setCompoundDrawables(null, drawable, null, null);
        emptyView.setTextColor(Color.parseColor("#555555"));
        // setTextSize with no unit takes sp, so this is 14sp.
        emptyView.setTextSize(14);
        emptyView.setVisibility(GONE);


        loadingView = new ImageView(getContext());
        // A 135dp square, converted to pixels for the device density.
        frameLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(getContext(), 135.0f), DensityUtil.dp2px(getContext(), 135.0f));
        frameLayoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(frameLayoutParams);
        loadingView.setImageResource(DrawableIds.icon_loading_pig);
        loadingView.setVisibility(GONE);
        ((AnimationDrawable) loadingView.getDrawable()).start();

        // Later children draw on top, so the empty and loading views cover the list when they are
        // visible.
        container.addView(recyclerView);
        container.addView(emptyView);
        container.addView(loadingView);

        addView(container);
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    public ImageView getLoadingView() {
        return loadingView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setEmptyViewVisibility(int visible) {
        // Accepts View.VISIBLE, INVISIBLE or GONE, and skips the call when the view already has
        // that visibility.
        if (emptyView != null && emptyView.getVisibility() != visible) {
            emptyView.setVisibility(visible);
        }
    }

    public void setLoadingViewVisibility(int visible) {
        // Same rule as the empty view: no call is made when the visibility is unchanged.
        if (loadingView != null && loadingView.getVisibility() != visible) {
            loadingView.setVisibility(visible);
        }
    }

    public void setRecyclerViewVisibility(int visible) {
        // Hiding the list leaves the overlays in place, since they are separate children of the
        // container.
        if (recyclerView != null && recyclerView.getVisibility() != visible) {
            recyclerView.setVisibility(visible);
        }
    }


}
