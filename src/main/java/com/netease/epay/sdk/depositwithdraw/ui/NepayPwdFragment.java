package com.netease.epay.sdk.depositwithdraw.ui;

import com.netease.epay.sdk.depositwithdraw.dialog.TokenVerifyDialog;

/** The SDK's own scene's long password step: the same bottom dialog as the Kaola scene's. */
public class NepayPwdFragment extends TokenVerifyDialog {
    public interface Callback2 {
        void onPayPwdInput(String payPwd);
    }

    public static NepayPwdFragment newInstance() {
        return new NepayPwdFragment();
    }
}
