/*
 * Dialog button handler for an expired phone login; like the email one, it sends the saved
 * account's username and type to the account manager fragment's loginWithAccount.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.content.DialogInterface;

class PhoneReloginListener implements DialogInterface.OnClickListener {
    final LoginCallback callback;
    PhoneReloginListener(LoginCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.loginWithAccount(callback.savedAccount.username, callback.savedAccount.accountType);
    }
}
