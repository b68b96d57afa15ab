/*
 * Shows share targets in a grid and handles taps itself. The grid's item listener is always this
 * view: it first forwards a tap to any listener set from outside, then reports the target,
 * launches it and records its access time in ShareHistoryDb. Targets come from the resolver when
 * one is set and can be replaced with setShareTargets.
 */
package com.netease.ps.unisharer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.ps.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareGridChooserView extends GridView implements AdapterView.OnItemClickListener {

    /**
     * Outside listener. Calls to setOnItemClickListener are stored here instead of replacing this
     * view as the grid's listener.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * The default activity adapter.
     */
    protected ItemListAdapter<ShareTarget> adapter;

    protected ItemListAdapter.ItemBinder<ShareTarget> itemBinder = new ItemListAdapter.ItemBinder<ShareTarget>() {

        @Override
        public void bind(View view, ShareTarget item, int position) {
            if (item.getOrder() <= 0)
                ((ImageView) view.findViewById(ViewIds.icon)).setImageDrawable(item.getIcon());
            else
                ((ImageView) view.findViewById(ViewIds.icon)).setImageResource(item.getOrder());
            ((TextView) view.findViewById(ViewIds.title)).setText(item.getLabel());
        }

    };

    protected ShareResultListener targetSelectedListener;

    protected ShareTargetFinder resolver;

    protected ShareContent shareContent;

    /**
     * Refilled in place by setShareTargets. onItemClick looks up targets here by position, so the
     * list must stay in the adapter's order.
     */
    protected ArrayList<ShareTarget> shareTargets;

    public ShareGridChooserView(Context context) {
        this(context, null);
    }

    public ShareGridChooserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareGridChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        adapter = new ItemListAdapter<ShareTarget>(context, new ArrayList<ShareTarget>(), Layouts.cbg_nets_ps_grid_item_share,
                itemBinder);

        setAdapter(adapter);

        shareTargets = new ArrayList<ShareTarget>();
        adapter.setItems(shareTargets);

        // Calls super because the override below only stores the listener.
        super.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(parent, view, position, id);

        // The outside listener runs before the target is launched and before its access time is
        // recorded.
        ShareTarget target = shareTargets.get(position);
        if (targetSelectedListener != null) {
            targetSelectedListener.onShareFinished(target.getSharer(), target.isEnabled());
        }

        target.launch();
        ShareHistoryDb.getInstance(getContext()).updateAccessTime(target.getKey());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large AT_MOST height so that all rows are laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(21474836,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    /**
     * Sets the listener to notify when a share target is selected.
     *
     * @param listener The listener to be notified.
     */
    public void setOnShareTargetSelectedListener(ShareResultListener listener) {
        targetSelectedListener = listener;
    }

    /**
     * Asks for targets at once with the current content, which is null if setShareContent has not
     * run yet. The resolver passed in must not be null.
     */
    public void setResolver(ShareTargetFinder resolver) {
        this.resolver = resolver;
        setShareTargets(resolver.getShareTargets(shareContent));
    }

    /**
     * Only notifies the resolver. The grid is not refreshed here; its targets stay the same until
     * setResolver or setShareTargets runs again.
     */
    public void setShareContent(ShareContent content) {
        shareContent = content;
        if (resolver != null)
            resolver.notifyContentChanged(shareContent);
    }

    /**
     * A null list leaves the grid empty.
     */
    public void setShareTargets(List<ShareTarget> targets) {
        shareTargets.clear();
        if (targets != null)
            shareTargets.addAll(targets);
        adapter.notifyDataSetChanged();
    }

}
