/*
 * Adds SMS hooks on top of PayFragmentView; both result defaults funnel into onSmsResult, so a
 * page implements only that one.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

/** The SMS code page of a deposit or withdraw. */
public interface SmsCodePage extends PayFragmentView {
    void autoSendSms();

    void setBankSend(boolean isSent);

    void onSmsResult(boolean isSucceed, CharSequence smsErrorInfo);

    default void showSmsSendResult(boolean isSucceed, String info) {
        onSmsResult(isSucceed, info);
    }

    default void showSmsTip(boolean isSucceed, String info) {
        onSmsResult(isSucceed, info);
    }

    /** No code is out yet: the page asks for one. */
    default void setSmsSent(boolean sent) {
        // Only sent == false triggers an automatic send; true does nothing.
        if (!sent) {
            autoSendSms();
        }
    }

    default void clearCode() {
        // Clearing the code is treated as a failed submit with an unknown answer (null).
        clearOnResult(null);
    }
}
