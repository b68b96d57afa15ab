/*
 * Shows the prepaid-card choice during payment: a list of the cards in PayConstants2.prepayInfo, a
 * check flag the user can toggle when the info is usable, and a deduction amount that follows that
 * flag. The choice lives in the static PrepayInfo.selected, so it is shared with any other code
 * that reads it. Each toggle re-binds the flag, the amount text and the list. Scrolling the list
 * shows a divider under the title once the first row slides up far enough.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.model.PrepayInfo;

public class PrepayFragment extends SdkFragment {

    private ListView prepayList;
    private FragmentTitleBar titleBar;
    private View flagView, dividerView;
    private TextView discountText;
    private BaseAdapter adapter;
    /**
     * Pixel distance the first row must scroll up before the divider appears; onCreateView
     * replaces the 20 with 8dp converted to pixels.
     */
    private int scrollThreshold = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged once per fragment creation, under the same page name used by the click events
        // below.
        DATrackUtil.trackEvent("enter", "pay", "payEpayCard", null);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.epaysdk_frag_prepay, null);
        prepayList = view.findViewById(R.id.lv_prepay);
        titleBar = view.findViewById(R.id.ftb);
        flagView = view.findViewById(R.id.v_prepay_flag);
        discountText = view.findViewById(R.id.tv_prepay_discount);
        dividerView = view.findViewById(R.id.v_divier);

        // For example, at a density of 2, 8dp becomes 16px, so the divider shows once the first
        // row's top reaches -16 or lower.
        scrollThreshold = UiUtil.dp2px(getActivity(), 8);
        // Starts as unchecked; bindPrepayInfo further down sets the real state.
        flagView.setBackgroundResource(R.drawable.epaysdk_icon_not_choose);

        PrepayInfo prepayInfo = PayConstants2.prepayInfo;
        // The choose row gets a click listener only when the info exists and is usable; otherwise
        // the flag cannot be toggled.
        if (prepayInfo != null && prepayInfo.isUseable) {
            view.findViewById(R.id.ll_prepay_choose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Flips the static selection and re-binds at once, so the flag, the amount and
                    // the list show the new choice.
                    PrepayInfo.selected = !PrepayInfo.selected;
                    bindPrepayInfo(PayConstants2.prepayInfo);
                    DATrackUtil.trackEvent(PrepayInfo.selected ? "useCardClicked" : "notUseCardClicked", "pay", "payEpayCard", null);
                }
            });
        }

        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The fragment is dismissed first; then, only when it is hosted by PayingActivity,
                // that activity is notified through backFromPrepay.
                dismissAllowingStateLoss();
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).backFromPrepay();
                }
                DATrackUtil.trackEvent("backButtonClicked", "pay", "payEpayCard", null);
            }
        });
        // The adapter must exist before bindPrepayInfo runs, because binding calls
        // notifyDataSetChanged on it.
        adapter = new PrecardAdapter(getActivity(), PayConstants2.prepayInfo.precardList);
        prepayList.setAdapter(adapter);
        bindPrepayInfo(PayConstants2.prepayInfo);
        prepayList.setOnScrollListener(scrollListener);
        return view;
    }

    private void bindPrepayInfo(PrepayInfo info) {
        if (info == null) {
            return;
        }

        // When selected, the text shows info.deductionAmount; when not, it shows 0.00, so the
        // shown discount matches the flag.
        flagView.setBackgroundResource(PrepayInfo.selected ? R.drawable.epaysdk_icon_choose : R.drawable.epaysdk_icon_not_choose);
        if (PrepayInfo.selected) {
            discountText.setText(getString(R.string.epaysdk_momey_discount, info.deductionAmount));
        } else {
            discountText.setText(getString(R.string.epaysdk_momey_discount, "0.00"));
        }

        // Redraws the card list after each change of selection.
        adapter.notifyDataSetChanged();

    }

    // Shows the divider once the first item has scrolled up past the threshold
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Checked only while the first row is on screen; once it has scrolled out of view, the
            // divider keeps its last state.
            if (firstVisibleItem == 0) {
                View firstVisibleItemView = absListView.getChildAt(0);
                if (firstVisibleItemView != null) {
                    // getTop() goes negative as the row moves above the list's top edge; at
                    // -scrollThreshold or beyond the divider shows, and otherwise it hides.
                    setDividerVisible(firstVisibleItemView.getTop() <= -scrollThreshold);
                }
            }
        }
    };

    /**
     * Changes visibility only when it differs, which avoids a setVisibility call on every scroll
     * event.
     */
    private void setDividerVisible(boolean visible) {
        if (visible) {
            if (dividerView.getVisibility() != View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (dividerView.getVisibility() != View.GONE) {
                dividerView.setVisibility(View.GONE);
            }
        }
    }
}
