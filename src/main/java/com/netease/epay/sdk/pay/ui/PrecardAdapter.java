/*
 * Shows a list of prepaid cards as rows, one plain TextView per card with its name and balance. A
 * null list counts as empty. Every row's enabled state comes from the shared static
 * PrepayInfo.selected, so rows change only when the list is redrawn.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.model.PrepayInfo;

import java.util.List;

/** The prepay screen's list of prepaid cards: each card's name and balance, dimmed while they are not used. */
public class PrecardAdapter extends BaseAdapter {
    private final Context context;
    private final List<PrepayInfo.Precard> precards;

    public PrecardAdapter(Context context, List<PrepayInfo.Precard> precards) {
        this.context = context;
        this.precards = precards;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position.
        return precards == null ? 0 : precards.size();
    }

    @Override
    public Object getItem(int i) {
        return precards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row is cast straight to TextView, which holds only because every row this
        // adapter makes is one.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context, null, 0, R.style.epaysdk_row);
        PrepayInfo.Precard precard = precards.get(position);
        view.setText(precard.cardName + "  余额¥" + precard.balance);
        // One static flag sets every row the same; no card is enabled on its own.
        view.setEnabled(PrepayInfo.selected);
        return view;
    }
}
