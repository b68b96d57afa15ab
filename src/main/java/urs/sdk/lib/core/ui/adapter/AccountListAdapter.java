/*
 * Feeds the account list. setAccounts, setDeleteMode and setDeleteClickListener store state that
 * getView reads on every bind. A click on a delete button hands the listener a view whose tag is
 * the account concerned.
 */
package urs.sdk.lib.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronex.yhp.R;

import java.util.ArrayList;
import java.util.List;

import urs.sdk.lib.core.model.SavedAccount;

/**
 * The saved accounts, then one row "其他帐号登录" whose item is null (a fresh login). In delete
 * mode each account row shows a delete button whose tag is the account.
 */
public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private List<SavedAccount> accounts = new ArrayList<>();
    private boolean deleteMode;
    private View.OnClickListener deleteClickListener;

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    public void setAccounts(List<SavedAccount> accounts) {
        // The list is kept as given, not copied, and must not be null. Changes to it or to delete
        // mode show only after notifyDataSetChanged.
        this.accounts = accounts;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        this.deleteClickListener = listener;
    }

    @Override
    public int getCount() {
        // One more than the number of accounts, for the trailing row: with 2 accounts the count is
        // 3 and position 2 gives null.
        return accounts.size() + 1;
    }

    @Override
    public SavedAccount getItem(int position) {
        return position < accounts.size() ? accounts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.urs_item_account, parent, false);
        SavedAccount account = getItem(position);
        TextView name = row.findViewById(R.id.urs_account_name);
        View delete = row.findViewById(R.id.urs_account_delete);
        name.setText(account == null ? "其他帐号登录" : account.username);
        delete.setVisibility(deleteMode && account != null ? View.VISIBLE : View.GONE);
        // Tag and listener are set on every bind because rows are reused. On the trailing row the
        // tag is null and the button is hidden.
        delete.setTag(account);
        delete.setOnClickListener(deleteClickListener);
        return row;
    }
}
