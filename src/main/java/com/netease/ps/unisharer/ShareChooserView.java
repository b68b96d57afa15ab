/*
 * Shows one icon; a click asks the resolver for the share targets that match the current content
 * and opens a modal popup list of them. The popup is created on first use and reused, with the
 * adapter and ItemClickHandler wired in once. The list is as wide as its widest measured row,
 * capped by maxPopupWidth. Picking a row dismisses the popup, reports the target to the listener,
 * launches it and records its access time in ShareHistoryDb. setResolver must run before the first
 * click because onClick calls the resolver directly.
 */
package com.netease.ps.unisharer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.ps.widget.ItemListAdapter;

import java.util.ArrayList;

public class ShareChooserView extends ViewGroup implements View.OnClickListener {

    /**
     * Serves as both the popup's item-click listener and its dismiss listener; a dismiss needs no
     * action.
     */
    private class ItemClickHandler implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

        /**
         * {@inheritDoc}
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses first so the popup is closed before the target launches. The position
            // indexes shareTargets, which onClick gave to the adapter in the same order.
            dismissPopup();


            ShareTarget target = shareTargets.get(position);
            if (targetSelectedListener != null) {
                targetSelectedListener.onShareFinished(target.getSharer(), target.isEnabled());
            }

            target.launch();
            ShareHistoryDb.getInstance(getContext()).updateAccessTime(target.getKey());
        }

        /**
         * {@inheritDoc}
         */
        public void onDismiss() {
        }
    }

    /**
     * Set on each click from the resolver and also given to the adapter. Item clicks look up
     * targets here by position, so both must hold the same list.
     */
    protected ArrayList<ShareTarget> shareTargets;

    /**
     * the image view for the activity.
     */
    protected ImageView iconView;

    /**
     * The default activity adapter.
     */
    protected ItemListAdapter<ShareTarget> adapter;

    /**
     * When getOrder is positive it is used as an image resource id; otherwise the target's icon
     * drawable is shown.
     */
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

    /**
     * Upper limit on popup width: the larger of half the screen width and the dialog width
     * dimension. For example, a screen 1080 px wide gives 540 unless that dimension is larger.
     */
    protected final int maxPopupWidth;

    /**
     * Measures every adapter row with unspecified specs so each row reports its natural width,
     * reusing one row view as the convert view. Returns the largest width, or 0 when the adapter
     * is empty.
     */
    private int measureMaxItemWidth() {
        final int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        int maxWidth = 0;
        View cachedView = null;
        for (int i = 0; i < count; i++) {
            cachedView = adapter.getView(i, cachedView, null);
            cachedView.measure(width, height);
            maxWidth = Math.max(maxWidth, cachedView.getMeasuredWidth());
        }
        return maxWidth;
    }

    /**
     * The outer most layout.
     */
    protected View container;

    protected ShareResultListener targetSelectedListener;

    protected ShareTargetFinder resolver;

    protected ShareContent shareContent;

    protected ItemClickHandler itemClickHandler;

    protected ShareChooserPopup listPopupWindow;

    protected Resources resources;

    public ShareChooserView(Context context) {
        this(context, null);
    }

    public ShareChooserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resources = context.getResources();
        int defaultPopupWidth = resources.getDisplayMetrics().widthPixels / 2;
        int defaultMinWidth = resources.getDimensionPixelSize(Dimens.abc_config_prefDialogWidth);
        maxPopupWidth = Math.max(defaultPopupWidth, defaultMinWidth);

        TypedArray attributesArray = context.obtainStyledAttributes(attrs,
                Styleables.ActivityChooserView, defStyleAttr, 0);

        // The drawable is read before the typed array is recycled below, because a recycled array
        // must not be read.
        Drawable expandActivityOverflowButtonDrawable
                = attributesArray.getDrawable(Styleables.ActivityChooserView_expandActivityOverflowButtonDrawable);

        itemClickHandler = new ItemClickHandler();

        attributesArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates the layout into this view, so container becomes its only child, which onMeasure
        // and onLayout rely on.
        inflater.inflate(Layouts.ntes_ps_unisharer__share_action_provider, this, true);

        container = findViewById(ViewIds.ntes_ps_unisharer__container);

        iconView = (ImageView) findViewById(ViewIds.ntes_ps_unisharer__image);
        iconView.setImageDrawable(expandActivityOverflowButtonDrawable);

        // A click anywhere on this view, not only on the icon, opens the chooser.
        setOnClickListener(this);

        // Starts empty; onClick fills it with each new set of targets.
        adapter = new ItemListAdapter<ShareTarget>(context, new ArrayList<ShareTarget>(), Layouts.abc_activity_chooser_view_list_item,
                itemBinder);
    }

    /**
     * Builds the popup on first use; later calls return the same instance, so the adapter and
     * listeners are set only once.
     */
    private ShareChooserPopup getListPopupWindow() {
        if (listPopupWindow == null) {
            listPopupWindow = new ShareChooserPopup(getContext());
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(ShareChooserView.this);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener((AdapterView.OnItemClickListener) itemClickHandler);
            listPopupWindow.setOnDismissListener((PopupWindow.OnDismissListener) itemClickHandler);
        }
        return listPopupWindow;
    }

    /**
     * Dismisses the popup window if it is showing.
     *
     * @return always true
     */
    public boolean dismissPopup() {
        if (isPopupShowing()) {
            getListPopupWindow().dismissPopup();
        }
        return true;
    }

    /**
     * Returns <code>true</code> if the popup for choosing activities is shown, <code>false</code>
     * otherwise.
     *
     * @return whether the popup window is showing
     */
    public boolean isPopupShowing() {
        return getListPopupWindow().isShowing();
    }

    /**
     * Targets are fetched again on every click, so the list follows the current share content.
     * When there are none, a toast is shown and no popup opens.
     */
    public void onClick(View v) {
        shareTargets = resolver.getShareTargets(shareContent);

        if (shareTargets.size() == 0) {
            Toast.makeText(getContext(), resources.getString(Strings.ntes_ps_unisharer__no_shareable_app), Toast.LENGTH_SHORT).show();
            return;
        }

        ShareChooserPopup popup = getListPopupWindow();

        adapter.setItems(shareTargets);

        // The width is measured after the adapter holds the new items, so it covers them. For
        // example, a widest row of 400 with a cap of 540 gives 400.
        popup.setContentWidth(Math.min(measureMaxItemWidth(), maxPopupWidth));

        popup.show();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fills the whole bounds in local coordinates, since container is the only child.
        container.layout(0, 0, right - left, bottom - top);
        // The branch runs only when the popup is not showing, and dismissPopup only dismisses a
        // showing popup, so this call changes nothing.
        if (!isPopupShowing()) {
            dismissPopup();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The only child is the outer most layout so our measure
        // must be exactly of that child.
        View child = container;
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    /**
     * Sets the listener to notify when a share target is selected.
     *
     * @param listener The listener to be notified.
     */
    public void setOnShareTargetSelectedListener(ShareResultListener listener) {
        targetSelectedListener = listener;
    }

    public void setResolver(ShareTargetFinder resolver) {
        this.resolver = resolver;
    }

    public void setShareContent(ShareContent content) {
        shareContent = content;
    }

}
