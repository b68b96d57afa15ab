/*
 * Dialog button handler that restarts an expired email login by asking the account manager
 * fragment to open the login screen for the saved account's username and type.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.content.DialogInterface;

class EmailReloginListener implements DialogInterface.OnClickListener {
    final LoginCallback callback;
    EmailReloginListener(LoginCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.loginWithAccount(callback.savedAccount.username, callback.savedAccount.accountType);
    }
}
