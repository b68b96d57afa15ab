/*
 * Adds nothing to SmsVerifyDialog except an argument-free factory and the SmsCallback interface a
 * host implements to send, reset and receive the SMS code.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import com.netease.epay.sdk.depositwithdraw.dialog.SmsVerifyDialog;

/** The SDK's own scene's SMS code step: the same bottom dialog as the Kaola scene's. */
public class NepaySmsFragment extends SmsVerifyDialog {
    public interface SmsCallback {
        void sendSmsCode();

        void resetSmsButton();

        void onSmsCodeInput(String smsCode);
    }

    public static NepaySmsFragment newInstance() {
        return new NepaySmsFragment();
    }
}
