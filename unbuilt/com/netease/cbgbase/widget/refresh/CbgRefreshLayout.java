package com.netease.cbgbase.widget.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.DrawableIds;
import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.util.DensityUtil;

import com.netease.cbgbase.widget.refresh.listener.OnRefreshListener;
import com.netease.cbgbase.widget.refresh.listener.PullToRefreshListener;
import com.netease.cbgbase.widget.refresh.core.RefreshLayout;

/**
 * Pull-to-refresh layout whose header is an inflated view with a tip text and a frame animation.
 * All constructors chain to the three-argument one, which calls initPullView after the superclass
 * is built. initPullView sets the header sizes and installs a listener that changes the tip text
 * with pull progress. That listener starts the animation on refresh and forwards the refresh to
 * the registered OnRefreshListener. The animation stops once the header is back at zero distance
 * and no refresh is running; setRefreshing(true) restarts it.
 */
public class CbgRefreshLayout extends RefreshLayout {

    private View pullView;
    private TextView pullTextView;
    private OnRefreshListener refreshListener;

    private AnimationDrawable loadingAnimation;

    public CbgRefreshLayout(Context context) {
        this(context, null);
    }

    public View getPullView() {
        return pullView;
    }

    public CbgRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshListener = onRefreshListener;
    }

    public void setPullTextColor(int color) {
        pullTextView.setTextColor(color);
    }

    public void setPullViewBackground(int colorResource) {
        pullView.setBackgroundResource(colorResource);
    }

    private void initPullView() {
        pullView = LayoutInflater.from(getContext()).inflate(LayoutIds.view_head, null);
        pullTextView = (TextView) pullView.findViewById(IdRes.tv_refresh_tip);
        ImageView animImageView = (ImageView) pullView.findViewById(IdRes.iv_xyq_logo);
        animImageView.setImageResource(DrawableIds.cbg_load_anim);
        // The cast holds only while the drawable set just above is a frame animation.
        loadingAnimation = (AnimationDrawable) animImageView.getDrawable();

        // Sizes are given in dp and converted to pixels for the current screen: the pull may
        // travel up to 360 dp, and the header is 56 dp tall.
        setPullMaxHeight(DensityUtil.dp2px(getContext(), 360.0F));
        setHeaderHeight(DensityUtil.dp2px(getContext(), 56.0F));
        setHeaderView(pullView);
        CbgRefreshLayout.this.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onPrepareRefresh(RefreshLayout refreshLayout) {
                pullTextView.setText("刷新中...");
                loadingAnimation.start();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pullTextView.setText("刷新中...");
                // The outer listener is optional; the text and animation update either way.
                if (refreshListener != null) refreshListener.onRefresh();
                loadingAnimation.start();
            }

            @Override
            public void onPullProgress(RefreshLayout refreshLayout, float pullDistance) {
                // At 1.0 or less the tip reads "pull to refresh"; past 1.0 it switches to "release
                // to refresh".
                if (pullDistance <= 1.0f) {
                    pullTextView.setText("下拉刷新");
                } else {
                    pullTextView.setText("松开刷新");
                }
            }

            @Override
            public void onPullDistance(RefreshLayout refreshLayout, float pullDistance) {
                // Stops only when all three hold: the animation is running, the header has
                // returned to zero and the inherited refreshing flag is off, so a header hidden
                // mid-refresh keeps animating.
                if (loadingAnimation.isRunning() && pullDistance == 0.0F && !refreshing) {
                    loadingAnimation.stop();
                }
            }
        });

    }

    public CbgRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPullView();
    }


    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // loadingAnimation is set only in initPullView, after the super constructor returns, so
        // the null check covers any call made before then.
        if (loadingAnimation != null && refreshing) {
            loadingAnimation.start();
        }
    }


}
