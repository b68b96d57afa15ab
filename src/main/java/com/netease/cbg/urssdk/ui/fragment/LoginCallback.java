/*
 * Receives the result of a saved-account token check started by UrsAccountManagerFragment. Success
 * saves the account, finishes the flow with true and marks the fragment done. Errors take a
 * message from the email tables for email accounts and from the phone tables for every other type,
 * show it, and report it through UrsConfig. Both paths return at once if the fragment has already
 * finished a login.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.util.Log;

import urs.sdk.lib.core.DialogUtils;
import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.model.SavedAccount;
import urs.sdk.lib.core.model.UrsErrorCodes;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;

class LoginCallback implements URSAPICallback {
    final UrsAccountManagerFragment fragment;
    final SavedAccount savedAccount;

    LoginCallback(UrsAccountManagerFragment fragment, SavedAccount savedAccount) {
        this.fragment = fragment;
        this.savedAccount = savedAccount;
    }

    @Override
    public void onError(URSAPI ursapi, int type, int code, String msg, Object data, Object tag) {
        // Results arriving after a successful login are dropped, so a late error cannot show a tip
        // over a finished flow.
        if (fragment.loginFinished) {
            return;
        }
        fragment.hideLoading();

        String message = null;
        if (savedAccount.accountType == LoginOptions.AccountType.EMAIL) {
            // The code is looked up in the error tables; the other arguments are not used.
            if (UrsErrorCodes.emailErrors.contains(code)) {
                UrsErrorCodes errorCode = UrsErrorCodes.emailErrors.get(code);
                message = errorCode.getMessage();
                // An expired session opens a relogin dialog and returns early, so nothing is
                // reported for this code.
                if (UrsErrorCodes.emailExpiredErrors.contains(code)) {
                    DialogUtils.showReloginDialog(fragment.getActivity(), "用户登录已失效，请重新登录", new EmailReloginListener(this));
                    return;
                } else if (UrsErrorCodes.passwordResetErrors.contains(code)) {
                    // A password-reset code clears the stored token, records the error and ends
                    // the flow with false; the tip and the report below still run.
                    fragment.config.clearToken();
                    fragment.config.recordError(code, UrsErrorCodes.passwordResetErrors.accountType);
                    fragment.finishWithResult(false);
                }
                fragment.showTip(message, errorCode.shouldShowTip());
            } else {
                // Codes missing from the tables get a generic text; for example, code 460 gives
                // 登录错误460,请稍后重试, shown with false as the tip flag.
                message = String.format("登录错误%s,请稍后重试", code);
                fragment.showTip(message, false);
            }
        } else {
            if (UrsErrorCodes.phoneErrors.contains(code)) {
                UrsErrorCodes errorCode = UrsErrorCodes.phoneErrors.get(code);
                message = errorCode.getMessage();
                if (UrsErrorCodes.phoneExpiredErrors.contains(code)) {
                    DialogUtils.showReloginDialog(fragment.getActivity(), "用户登录已失效，请重新登录", new PhoneReloginListener(this));
                    return;
                } else if (UrsErrorCodes.passwordResetErrors.contains(code)) {
                    fragment.config.clearToken();
                    fragment.config.recordError(code, UrsErrorCodes.passwordResetErrors.accountType);
                    fragment.finishWithResult(false);
                }
                fragment.showTip(message, errorCode.shouldShowTip());
            } else {
                message = String.format("登录错误%s,请稍后重试", code);
                fragment.showTip(message, false);
            }
        }
        // Reached by every error except an expired session.
        UrsConfig.reportError(ursapi, code, message);
    }

    @Override
    public void onSuccess(URSAPI ursapi, Object result, Object tag) {
        if (fragment.loginFinished) {
            return;
        }
        Log.d("devtest", "onSuccess");
        fragment.config.saveAccount(this.savedAccount);
        fragment.finishWithResult(true);
        // Set after finishWithResult; it makes later callbacks and item taps in the fragment
        // return early.
        fragment.loginFinished = true;
        fragment.hideLoading();
    }
}
