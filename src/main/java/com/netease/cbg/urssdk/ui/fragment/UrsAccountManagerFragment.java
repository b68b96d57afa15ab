/*
 * Lists the saved accounts for the configured login type and lets the user log in with one or
 * delete them. Tapping an account starts a token check whose result LoginCallback handles. That
 * callback calls back into loginWithAccount and finishWithResult here, and sets the loginFinished
 * flag. The title-bar right button toggles a delete mode in which taps are ignored and rows offer
 * deletion. A confirmed deletion removes the account, refreshes the list and requests a logout; if
 * that empties the list, the screen is replaced by the login entry screen.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import urs.sdk.lib.core.AccountStore;
import urs.sdk.lib.core.DialogUtils;
import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.UrsLayoutIds;
import urs.sdk.lib.core.UrsViewIds;
import urs.sdk.lib.core.model.SavedAccount;
import urs.sdk.lib.core.ui.adapter.AccountListAdapter;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;

import java.util.List;

public class UrsAccountManagerFragment extends UrsBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * While true, rows ignore taps, the adapter shows delete controls and the back button is
     * hidden.
     */
    private boolean deleteMode;
    private ListView accountList;
    private AccountListAdapter accountAdapter;
    /**
     * Set by LoginCallback after a successful login; once true, row taps and later login callbacks
     * do nothing.
     */
    boolean loginFinished;


    private void updateTitle() {
        titleBar.setTitle(deleteMode ? "帐号管理" : "账号选择");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UrsLayoutIds.urs_fragment_account_manager, container, false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (loginFinished) {
            return;
        }
        if (deleteMode) {
            return;
        }
        // A null item leads to the login entry screen without removing this screen from the back
        // stack.
        final SavedAccount clickedAccount = (SavedAccount) accountAdapter.getItem(position);
        if (clickedAccount == null) {
            navigateToLogin(false);
            return;
        }
        showMessage("登录中");
        showLoadingIndefinitely();
        // The callback holds this fragment and the tapped account, so its result can save that
        // account or reopen its login screen.
        final URSAPI api = URSdk.attach(new LoginCallback(this, clickedAccount));
        api.requestCheckToken(clickedAccount.accountType, clickedAccount.token);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTitle();
        accountList = (ListView) findViewById(UrsViewIds.lv_accounts);
        accountAdapter = new AccountListAdapter(getContext());
        accountList.setAdapter(accountAdapter);
        // Only accounts of the configured login type are listed.
        accountAdapter.setAccounts(AccountStore.getInstance(getContext()).getAccounts(config.getLoginType()));
        accountAdapter.notifyDataSetChanged();
        accountList.setOnItemClickListener(this);

        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setText( "删除");
        titleBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMode = !deleteMode;
                updateTitle();
                titleBar.rightButton.setText(deleteMode ? "取消" : "删除");
                accountAdapter.setDeleteMode(deleteMode);
                accountAdapter.notifyDataSetChanged();
                titleBar.backButton.setVisibility(deleteMode ? View.INVISIBLE : View.VISIBLE);
            }
        });
        accountAdapter.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SavedAccount account = (SavedAccount) v.getTag();
                // Deletion happens only after the confirm dialog's button is pressed.
                DialogUtils.showConfirmDialog(getActivity(), String.format("是否确认将帐号%s删除?", account.username), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeAccount(account);
                    }
                });
            }
        });
    }


    protected void navigateToLogin(boolean isBackStack) {
        try {
            // Login type 3 goes to the type selector; every other type goes to mail login.
            boolean selectType = (config.getLoginType() == 3);
            NavOptions options = null;
            if (isBackStack) {
                // Popping this destination inclusively keeps Back from returning to an empty
                // account list.
                options = new NavOptions.Builder().setPopUpTo(UrsViewIds.ursAccountManagerFragment, true).build();
            }
            if (selectType) {
                NavHostFragment.findNavController(this).navigate(UrsViewIds.action_ursAccountManagerFragment_to_ursLoginTypeSelectFragment,
                        null, options);
            } else {
                NavHostFragment.findNavController(this).navigate(UrsViewIds.action_ursAccountManagerFragment_to_ursMailLoginFragment, null,
                        options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeAccount(final SavedAccount account) {
        // The account is removed by username, then the list is reloaded from the store rather than
        // edited in place.
        AccountStore.getInstance(getContext()).remove(account.username);

        List<SavedAccount> accounts =
                AccountStore.getInstance(getContext()).getAccounts(config.getLoginType());
        accountAdapter.setAccounts(accounts);
        accountAdapter.notifyDataSetChanged();
        if (accounts.size() == 0) {
            navigateToLogin(true);
        }
        // clearAccount runs on both logout outcomes, so the local cleanup does not depend on the
        // server's answer.
        URSAPI api = URSdk.attach(new URSAPICallback() {
            @Override
            public void onError(URSAPI ursapi, int type, int code, String msg, Object data, Object tag) {
                UrsConfig.clearAccount(account.username);
            }

            @Override
            public void onSuccess(URSAPI ursapi, Object result, Object tag) {
                UrsConfig.clearAccount(account.username);
            }
        });
        api.requestLogout(account.token);
    }

    /**
     * Called from the relogin dialogs: email prefills mail login, mobile prefills the code check
     * screen, and any other type falls back to navigateToLogin without popping.
     */
    public void loginWithAccount(final String account, LoginOptions.AccountType accountType) {
        Bundle bundle = new Bundle();

        if (accountType == LoginOptions.AccountType.EMAIL) {
            bundle.putString("key_urs_default", account);
            NavHostFragment.findNavController(this).navigate(UrsViewIds.action_ursAccountManagerFragment_to_ursMailLoginFragment, bundle);
        } else if (accountType == LoginOptions.AccountType.MOBILE) {
            bundle.putString("key_phone_number_default", account);
            NavHostFragment.findNavController(this).navigate(UrsViewIds.action_ursAccountManagerFragment_to_ursMobileLoginCheckFragment, bundle);
        } else {
            navigateToLogin(false);
        }

    }


}
