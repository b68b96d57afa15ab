package com.netease.cbg.urssdk.ui.fragment;

import android.util.Log;

import urs.sdk.lib.core.DialogUtils;
import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.model.SavedAccount;
import urs.sdk.lib.core.model.UrsErrorCodes;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;

/**
 * Handles the token check started from the account list. It does nothing once that fragment has
 * finished a login.
 */
class LoginCallback implements URSAPICallback {
    final UrsAccountManagerFragment fragment;
    final SavedAccount savedAccount;

    LoginCallback(UrsAccountManagerFragment fragment, SavedAccount savedAccount) {
        this.fragment = fragment;
        this.savedAccount = savedAccount;
    }

    @Override
    public void onError(URSAPI ursapi, int i, int i1, String s, Object o, Object o1) {
        if (fragment.loginFinished) {
            return;
        }
        fragment.hideLoading();

        String message = null;
        if (savedAccount.accountType == LoginOptions.AccountType.EMAIL) {
            // i1 is the code that is looked up in the error tables; i and the other arguments are
            // not used.
            if (UrsErrorCodes.emailErrors.contains(i1)) {
                UrsErrorCodes errorCode = UrsErrorCodes.emailErrors.get(i1);
                message = errorCode.getMessage();
                if (UrsErrorCodes.emailExpiredErrors.contains(i1)) {
                    // An expired session returns here with only a relogin dialog, and the error is
                    // not reported.
                    DialogUtils.showReloginDialog(fragment.getActivity(), "用户登录已失效，请重新登录", new EmailReloginListener(this));
                    return;
                } else if (UrsErrorCodes.passwordResetErrors.contains(i1)) {
                    // After a password reset the stored token is cleared and the error is recorded
                    // under the reset table's account type. Login then ends as failed, but the tip
                    // is still shown and the error reported.
                    fragment.config.clearToken();
                    fragment.config.recordError(i1, UrsErrorCodes.passwordResetErrors.accountType);
                    fragment.finishWithResult(false);
                }
                fragment.showTip(message, errorCode.shouldShowTip());
            } else {
                // Unknown codes get a generic message with the number, for example "登录错误460,请稍后重试"
                // for 460.
                message = String.format("登录错误%s,请稍后重试", i1);
                fragment.showTip(message, false);
            }
        } else {
            if (UrsErrorCodes.phoneErrors.contains(i1)) {
                UrsErrorCodes errorCode = UrsErrorCodes.phoneErrors.get(i1);
                message = errorCode.getMessage();
                if (UrsErrorCodes.phoneExpiredErrors.contains(i1)) {
                    DialogUtils.showReloginDialog(fragment.getActivity(), "用户登录已失效，请重新登录", new PhoneReloginListener(this));
                    return;
                } else if (UrsErrorCodes.passwordResetErrors.contains(i1)) {
                    fragment.config.clearToken();
                    fragment.config.recordError(i1, UrsErrorCodes.passwordResetErrors.accountType);
                    fragment.finishWithResult(false);
                }
                fragment.showTip(message, errorCode.shouldShowTip());
            } else {
                message = String.format("登录错误%s,请稍后重试", i1);
                fragment.showTip(message, false);
            }
        }
        UrsConfig.reportError(ursapi, i1, message);
    }

    @Override
    public void onSuccess(URSAPI ursapi, Object o, Object o1) {
        if (fragment.loginFinished) {
            return;
        }
        Log.d("devtest", "onSuccess");
        // The clicked account is saved again, then the flag is set so any later callback is
        // ignored.
        fragment.config.saveAccount(this.savedAccount);
        fragment.finishWithResult(true);
        fragment.loginFinished = true;
        fragment.hideLoading();
    }
}
