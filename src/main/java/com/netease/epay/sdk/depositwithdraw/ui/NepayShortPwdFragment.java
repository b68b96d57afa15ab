/*
 * Adds no behaviour beyond PasswordVerifyDialog; newInstance creates it with no arguments, and
 * ShortPwdCallback takes the entered short password.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import com.netease.epay.sdk.depositwithdraw.dialog.PasswordVerifyDialog;

/** The SDK's own scene's short password step: the same bottom dialog as the Kaola scene's. */
public class NepayShortPwdFragment extends PasswordVerifyDialog {
    public interface ShortPwdCallback {
        void onShortPwdInput(String shortPwd);
    }

    public static NepayShortPwdFragment newInstance() {
        return new NepayShortPwdFragment();
    }
}
