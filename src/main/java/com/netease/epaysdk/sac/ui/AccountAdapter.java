/*
 * Feeds the account switch list. Row 0 is a synthetic entry holding only the current account's
 * display id, and rows 1 onward are the history accounts in the order given. Each row shows the
 * display id, formatted as a phone number when it is 11 characters long, with a label on row 0 and
 * an arrow on the others. Because of the leading entry, list position n maps to history index n -
 * 1.
 */
package com.netease.epaysdk.sac.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epaysdk.sac.LayoutIds;
import com.netease.epaysdk.sac.ViewIds;
import com.netease.epaysdk.sac.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context context;
    private List<SwitchAccount> accounts;

    public AccountAdapter(Context context, String currentAccountId, List<SwitchAccount> historyAccounts) {
        this.context = context;
        accounts = new ArrayList<>();
        // Only displayAccountId is set on this entry; it represents the signed-in account and is
        // not part of the history list.
        SwitchAccount currentAccount = new SwitchAccount();
        currentAccount.displayAccountId = currentAccountId;
        accounts.add(currentAccount);
        accounts.addAll(historyAccounts);
    }

    public SwitchAccount getAccount(int position) {
        return accounts.get(position);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the view tag, so the three child views are looked
        // up once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.epaysdk_sac_view_account_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String displayAccountId = getAccount(position).displayAccountId;
        if (CheckUtil.isPhoneNumber(displayAccountId)) {
            displayAccountId = LogicUtil.formatPhoneNumber(displayAccountId);
        }
        holder.maskAccountView.setText(displayAccountId);
        // Visibility is set in both branches because a recycled row may come from the other kind
        // of position.
        if (position == 0) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {

        public TextView maskAccountView;
        public ImageView arrowView;
        public TextView labelView;

        public ViewHolder(View view) {
            maskAccountView = (TextView) view.findViewById(ViewIds.tvMaskAccount);
            arrowView = (ImageView) view.findViewById(ViewIds.ivArrow);
            labelView = (TextView) view.findViewById(ViewIds.tvLabel);
        }
    }
}
