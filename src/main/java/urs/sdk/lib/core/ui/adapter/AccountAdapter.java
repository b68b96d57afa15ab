/*
 * Backs a suggestion list. filter rebuilds the shown names from AccountStore, and the BaseAdapter
 * methods serve them as plain TextView rows.
 */
package urs.sdk.lib.core.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import urs.sdk.lib.core.AccountStore;
import urs.sdk.lib.core.model.SavedAccount;

/**
 * Suggestions for the mail field: the saved mail accounts that start with what was typed.
 */
public class AccountAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> shown = new ArrayList<>();

    public AccountAdapter(Context context) {
        this.context = context;
    }

    public void filter(String typed) {
        shown.clear();
        for (SavedAccount account : AccountStore.getInstance(context).getAccounts(1)) {
            if (account.username != null && account.username.startsWith(typed) && !account.username.equals(typed)) {
                shown.add(account.username);
            }
        }
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public String getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are only ever created here as TextViews, so a recycled view can be cast.
        TextView row = convertView != null ? (TextView) convertView : new TextView(context);
        int padding = util.LoadingDialogUtils.dpToPx(context, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setText(getItem(position));
        return row;
    }
}
