/*
 * Shows a dropdown list popup under an anchor view. setAdapter, setAnchorView and the sizing
 * setters configure it; show then either creates and displays the PopupWindow or updates the one
 * already showing. Both paths first call measureContentHeight, which lazily builds a
 * DropDownListView, optionally wrapped in a vertical LinearLayout with a header view, and measures
 * adapter items up to the room that computeMaxAvailableHeight finds. A data observer re-shows the
 * popup on change and dismisses it on invalidation. A touch interceptor and a scroll listener run
 * ShowPopupRunnable, which switches the popup to INPUT_METHOD_NOT_NEEDED and shows it again when
 * the list holds more items than it has rows on screen.
 */
package com.netease.ps.unisharer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ShareChooserPopup {
    private Context context;
    private PopupWindow popupWindow;

    /**
     * These hold either a pixel size or the LayoutParams sentinels WRAP_CONTENT and MATCH_PARENT;
     * show and measureContentHeight treat each sentinel as its own case.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int horizontalOffset;
    private int verticalOffset;
    /**
     * When false, measureContentHeight sets verticalOffset to minus the background's top padding.
     */
    private boolean overlapAnchor;
    /**
     * When true, the popup is not touchable from outside, and measureContentHeight returns the
     * full available height.
     */
    private boolean pinned = false;
    private boolean inputLocked = false;

    private View anchorView;
    /**
     * ShowPopupRunnable acts only while the list has at most this many child views; the default
     * makes that check always pass.
     */
    int maxItems = Integer.MAX_VALUE;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private View headerView;
    /**
     * 0 puts the header above the list and 1 below it; any other value is logged and the header is
     * not added.
     */
    private int headerPosition = 0;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private DataSetObserver dataObserver;
    private Drawable selector;
    private DropDownListView dropDownList;
    private final ShowPopupRunnable showPopupTask = new ShowPopupRunnable();
    private final TouchListener searchDelayTouchListener = new TouchListener();
    private final ScrollListener scrollObserver = new ScrollListener();
    private final LayoutRunnable layoutTask = new LayoutRunnable();
    private Handler handler = new Handler();
    /**
     * Scratch rectangle for background padding, shared by several methods, so its values hold only
     * until the next getPadding call.
     */
    private Rect tempRect = new Rect();
    /**
     * Also decides, when the list is created, whether DropDownListView forces focus (it does when
     * not modal).
     */
    private boolean modal;

    public ShareChooserPopup(Context context) {
        this(context, null, AttrIds.listPopupWindowStyle);
    }

    public ShareChooserPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        popupWindow = new PopupWindow(context, attrs, defStyleAttr);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is created once; the old adapter is unregistered before being replaced, so
        // it no longer triggers show.
        if (dataObserver == null) {
            dataObserver = new DataObserver();
        } else if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }

        if (dropDownList != null) {
            dropDownList.setAdapter(this.adapter);
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public boolean isInputMethodNotNeeded() {
        return popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show() {
        // Must run first: it creates dropDownList on the first call, and the branches below rely
        // on that list.
        int height = measureContentHeight();
        boolean noInputMethod = isInputMethodNotNeeded();

        if (popupWindow.isShowing()) {
            int width = this.width;
            // Example: a WRAP_CONTENT width with a 300 px wide anchor updates the popup to 300 px.
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = getAnchorView().getWidth();
            }

            // For MATCH_PARENT height, the height becomes MATCH_PARENT only while an input method
            // may be shown; otherwise the measured full height is kept and only the width mode may
            // be MATCH_PARENT.
            if (this.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                if (!noInputMethod) {
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (noInputMethod) {
                    popupWindow.setWindowLayoutMode(this.width != ViewGroup.LayoutParams.MATCH_PARENT
                            ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, 0);
                } else {
                    popupWindow.setWindowLayoutMode(this.width == ViewGroup.LayoutParams.MATCH_PARENT
                            ? ViewGroup.LayoutParams.MATCH_PARENT : 0, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } else if (this.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // A fixed pixel height overrides the measured one.
                height = this.height;
            }

            // The popup dismisses on outside touches only when it is neither pinned nor
            // input-locked.
            popupWindow.setOutsideTouchable(!inputLocked && !pinned);
            popupWindow.update(getAnchorView(), horizontalOffset, verticalOffset, width, height);
        } else {
            // Explicit sizes go through setWidth and setHeight and give 0 for that dimension's
            // layout mode; only MATCH_PARENT is passed on as a layout mode.
            int width = this.width;
            if (width != ViewGroup.LayoutParams.MATCH_PARENT) {
                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    popupWindow.setWidth(getAnchorView().getWidth());
                } else {
                    popupWindow.setWidth(this.width);
                }
                width = 0;
            }

            if (this.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                if (this.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    popupWindow.setHeight(height);
                } else {
                    popupWindow.setHeight(this.height);
                }
                height = 0;
            }
            popupWindow.setWindowLayoutMode(width, height);

            popupWindow.setOutsideTouchable(!inputLocked && !pinned);
            // With the interceptor in place, presses inside the popup schedule ShowPopupRunnable.
            popupWindow.setTouchInterceptor(searchDelayTouchListener);
            popupWindow.showAsDropDown(getAnchorView(), horizontalOffset, verticalOffset);
            // Clears any selection the list carried from before.
            dropDownList.setSelection(ListView.INVALID_POSITION);
            // Flags a pending selection and relayouts when the popup is not modal or the list
            // reports touch mode; a non-modal popup also posts a second request to run later on
            // the handler.
            if (!modal || dropDownList.isInTouchMode()) {
                requestDropDownLayout();
            }
            if (!modal) {
                handler.post(layoutTask);
            }
        }
    }

    public void dismissPopup() {
        // Order matters: the header is detached from its old container so it can be added to a new
        // one on the next show, and dropDownList is cleared so measureContentHeight rebuilds the
        // list.
        popupWindow.dismiss();
        removeHeaderFromParent();
        popupWindow.setContentView(null);
        dropDownList = null;
        handler.removeCallbacks(showPopupTask);
    }

    public void setModal(boolean modal) {
        this.modal = modal;
        // A focusable popup takes key input; the focus that DropDownListView forces follows the
        // modal value only when the list is next built.
        popupWindow.setFocusable(modal);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setContentWidth(int width) {
        // Adds the background's horizontal padding to the content width; example: 200 with left
        // and right padding of 8 gives 216.
        Drawable popupBackground =popupWindow.getBackground();
        if (popupBackground != null) {
            popupBackground.getPadding(tempRect);
            this.width = width + tempRect.left + tempRect.right;
        } else {
            setWidth(width);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        popupWindow.setOnDismissListener(l);
    }

    /**
     * Returns the popup height to use: the list plus header and background padding, or the full
     * available height when the popup is pinned or the height is MATCH_PARENT.
     */
    private int measureContentHeight() {
        DropDownListView listView = dropDownList;
        int maxWidthMeasuredSpec;
        int otherHeights = 0;
        // The first call builds the list and its container; later calls reuse them and only read
        // the header's stored measured height.
        if (listView == null) {
            final Context context = this.context;
            new Runnable() {
                @Override
                public void run() {
                    View anchor = getAnchorView();
                    if (anchor != null && anchor.getWindowToken() != null) {
                        show();
                    }
                }
            };
            listView = dropDownList = new DropDownListView(context, !modal);
            if (selector != null) {
                listView.setSelector(selector);
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            // Any real selection ends the pending-selection state, so isInTouchMode falls back to
            // the list's own value.
            listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int selectPosition, long id) {
                    if (selectPosition != -1) {
                        DropDownListView dropDownListView = dropDownList;
                        if (dropDownListView != null) {
                            dropDownListView.pendingSelection = false;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            listView.setOnScrollListener(scrollObserver);
            if (itemSelectedListener != null) {
                listView.setOnItemSelectedListener(itemSelectedListener);
            }
            View root = listView;
            View hintView = headerView;
            if (hintView != null) {
                LinearLayout hintViewContainer = new LinearLayout(context);
                hintViewContainer.setOrientation(LinearLayout.VERTICAL);

                // Zero height with weight 1 lets the list take whatever space the header leaves.
                LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);

                switch (headerPosition) {
                    case 0:
                        hintViewContainer.addView(hintView);
                        hintViewContainer.addView(root, containerLayoutParams);
                        break;
                    case 1:
                        hintViewContainer.addView(root, containerLayoutParams);
                        hintViewContainer.addView(hintView);
                        break;
                    default:
                        Log.e("ListPopupWindow", "Invalid hint position " + headerPosition);
                        break;
                }

                hintView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), 0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hintView.getLayoutParams();
                // The header's height plus its vertical margins is reserved so that the list is
                // measured into the space that remains.
                otherHeights = hintView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                root = hintViewContainer;
            }
            popupWindow.setContentView(root);
        } else {
            ViewGroup rootView = (ViewGroup) popupWindow.getContentView();
            View view = headerView;
            if (view != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                otherHeights = view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            }
        }

        int padding = 0;
        Drawable background = popupWindow.getBackground();
        if (background != null) {
            background.getPadding(tempRect);
            // padding is the background's top plus bottom padding; unless the popup overlaps the
            // anchor, it is raised by the top padding.
            padding = tempRect.top + tempRect.bottom;
            if (!overlapAnchor) {
                verticalOffset = -tempRect.top;
            }
        } else {
            // Emptied so that the width specs below subtract no padding.
            tempRect.setEmpty();
        }

        boolean inputMethodNotNeeded = popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;

        int maxHeight = computeMaxAvailableHeight(getAnchorView(), verticalOffset, inputMethodNotNeeded);

        // Pinned or MATCH_PARENT popups skip item measurement and take all the room there is.
        if (pinned || this.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return maxHeight + padding;
        } else {
            // Width spec: screen width minus horizontal padding, EXACTLY for MATCH_PARENT and
            // AT_MOST for WRAP_CONTENT; a pixel width is EXACTLY; example: 1080 px screen with
            // padding 10 and 10 gives 1060.
            switch (this.width) {
                case ViewGroup.LayoutParams.MATCH_PARENT:
                    maxWidthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels - (tempRect.left + tempRect.right), View.MeasureSpec.EXACTLY);
                    break;
                case ViewGroup.LayoutParams.WRAP_CONTENT:
                    maxWidthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels - (tempRect.left + tempRect.right), View.MeasureSpec.AT_MOST);
                    break;
                default:
                    maxWidthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                    break;
            }

            // Measures every item against the space left after the header; -1 means no row is kept
            // from being cut off, so the result is capped at that space.
            int listContent = listView.measureHeightOfChildren(maxWidthMeasuredSpec, 0, ListView.INVALID_POSITION, maxHeight - otherHeights, -1);

            // A list that measures to 0 (no items and no list padding) adds no background padding.
            if (listContent > 0) {
                otherHeights += padding;
            }

            return listContent + otherHeights;
        }
    }

    public void requestDropDownLayout() {
        if (dropDownList != null) {
            // Until an item is selected, this makes a non-modal list report touch mode.
            dropDownList.pendingSelection = true;
            dropDownList.requestLayout();
        }
    }

    public int computeMaxAvailableHeight(View anchor, int yOffset, boolean addDisplayHeight) {
        Rect displayFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(displayFrame);

        int[] anchorLocation = new int[] {0, 0};
        anchor.getLocationOnScreen(anchorLocation);

        int reversedDisplayHeight = displayFrame.bottom;
        int maxHeight;

        // When no input method is needed, the full display height replaces the visible frame's
        // bottom, so space a keyboard would cover still counts.
        if (addDisplayHeight) {
            reversedDisplayHeight = anchor.getContext().getResources().getDisplayMetrics().heightPixels;
        }

        // The larger of the space below and the space above the anchor
        int bottomEdge = anchorLocation[1] + anchor.getHeight();
        maxHeight = reversedDisplayHeight - bottomEdge - yOffset;
        int topEdge = anchorLocation[1] - displayFrame.top + yOffset;
        // Example: frame 50 to 1800, anchor at 400 and 100 tall, offset 0: 1300 below against 350
        // above gives 1300, less 16 and 16 of padding gives 1268.
        maxHeight = Math.max(maxHeight, topEdge);

        if (popupWindow.getBackground() != null) {
            popupWindow.getBackground().getPadding(tempRect);
            return maxHeight - (tempRect.top + tempRect.bottom);
        } else {
            return maxHeight;
        }
    }

    private void removeHeaderFromParent() {
        if (headerView != null) {
            ViewParent parent = headerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(headerView);
            }
        }
    }

    /**
     * Posted from show for non-modal popups to ask for a dropdown layout again on a later turn of
     * the handler.
     */
    private class LayoutRunnable implements Runnable {

        @Override
        public void run() {
            requestDropDownLayout();
        }
    }

    private class DataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Re-showing remeasures and resizes a visible popup; a hidden one is left alone.
            if (isShowing()) {
                show();
            }
        }

        @Override
        public void onInvalidated() {
            dismissPopup();
        }
    }

    /**
     * A press inside the popup's bounds runs showPopupTask after 250 ms, and a release before that
     * cancels it; returning false lets the touch go on to normal handling.
     */
    private class TouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int actionMasked = motionEvent.getAction();
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            if (actionMasked == MotionEvent.ACTION_DOWN && popupWindow != null
                    && popupWindow.isShowing()
                    && x >= 0 && x < popupWindow.getWidth()
                    && y >= 0 && y < popupWindow.getHeight()) {
                handler.postDelayed(showPopupTask, 250);
            } else if (actionMasked == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(showPopupTask);
            }

            return false;
        }
    }

    private class ShowPopupRunnable implements Runnable {

        @Override
        public void run() {
            // Fires only when the adapter has more items than the list has child views, that is,
            // when not every row is on screen; it then lets the popup ignore the input method and
            // re-shows it so it can use the extra height.
            if (dropDownList != null
                    && dropDownList.getCount() > dropDownList.getChildCount()
                    && dropDownList.getChildCount() <= maxItems) {
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                show();
            }
        }
    }

    /**
     * With forceFocus, the list reports focus and window focus even when it has neither, which a
     * non-focusable, non-modal popup needs to show its selection.
     */
    private static class DropDownListView extends ListView {
        private boolean forceFocus;
        private boolean pendingSelection;

        public DropDownListView(Context context, boolean forceFocus) {
            super(context, null, AttrIds.dropDownListViewStyle);
            this.forceFocus = forceFocus;
            // 0 is a transparent cache color hint.
            setCacheColorHint(0);
        }

        @Override
        public boolean hasFocus() {
            return forceFocus || super.hasFocus();
        }

        @Override
        public boolean hasWindowFocus() {
            return forceFocus || super.hasWindowFocus();
        }

        @Override
        public boolean isFocused() {
            return forceFocus || super.isFocused();
        }

        @Override
        public boolean isInTouchMode() {
            return (forceFocus && pendingSelection) || super.isInTouchMode();
        }

        /**
         * Adds list padding, each item's height and a divider between items, stopping once the
         * total reaches maxHeight; example: no padding, 100 px rows, 2 px divider, limit 250: 100,
         * then 202, then 304, so it returns 250.
         */
        final int measureHeightOfChildren(int widthMeasureSpec, int startPosition, int endPosition, int maxHeight, int disallowPartialChildPosition) {
            final int paddingTop = getListPaddingTop();
            final int paddingBottom = getListPaddingBottom();

            final int dividerHeight = getDividerHeight();
            final Drawable divider = getDivider();

            final ListAdapter adapter = getAdapter();

            if (adapter == null) {
                return paddingTop + paddingBottom;
            }

            int returnedHeight = paddingTop + paddingBottom;
            final int dividerIfNeeded = dividerHeight > 0 && divider != null ? dividerHeight : 0;

            View itemView = null;
            int prevViewType = 0;
            int maxWidthMeasureSpec = 0;
            int heightMeasureSpec = 0;

            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                final int itemViewType = adapter.getItemViewType(i);
                // Convert views are reused only between items of the same view type; a change of
                // type starts over with null.
                if (itemViewType != prevViewType) {
                    itemView = null;
                    prevViewType = itemViewType;
                }

                itemView = adapter.getView(i, itemView, this);

                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

                // A positive fixed row height is measured EXACTLY; any other row is measured
                // UNSPECIFIED.
                if (layoutParams != null && layoutParams.height > 0) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
                } else {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                }

                itemView.measure(widthMeasureSpec, heightMeasureSpec);

                if (i > 0) {
                    returnedHeight += dividerIfNeeded;
                }
                returnedHeight += itemView.getMeasuredHeight();
                if (returnedHeight >= maxHeight) {
                    // Returns maxHeight, unless rows past the given position may not be cut off;
                    // in that case it returns the last height recorded below, which ends on a
                    // whole row.
                    return disallowPartialChildPosition >= 0 && i > disallowPartialChildPosition && maxWidthMeasureSpec > 0
                            && returnedHeight != maxHeight ? maxWidthMeasureSpec : maxHeight;
                }

                // Records the running height after each full row at or beyond that position.
                if (disallowPartialChildPosition >= 0 && i >= disallowPartialChildPosition) {
                    maxWidthMeasureSpec = returnedHeight;
                }
            }

            // With no items, this is just the list's top and bottom padding.
            return returnedHeight;
        }
    }

    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When the user starts dragging the list while an input method may be shown, the
            // pending task is cancelled and run at once instead of after the delay.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && !isInputMethodNotNeeded()
                    && popupWindow.getContentView() != null) {
                handler.removeCallbacks(showPopupTask);
                showPopupTask.run();
            }
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
