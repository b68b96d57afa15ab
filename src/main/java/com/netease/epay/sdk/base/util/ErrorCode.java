/*
 * Holds constants only: the success code, three code lists that callers test for membership, and
 * an enum pairing each SDK-side failure code with its message.
 */
package com.netease.epay.sdk.base.util;

import java.util.Arrays;
import java.util.List;

/** The SDK's own result codes, for outcomes that no server answer gives. */
public class ErrorCode {
    /**
     * WebViewActivity treats this value and a null code as success.
     */
    public static final String SUCCESS = "000000";
    /** Failures shown as they are, with no retry. */
    public static final List<String> alertErrorList = Arrays.asList("060033");
    /** Failures of a deposit or withdraw that offer another card: the balance is short ... */
    public static final List<String> balanceErrorList = Arrays.asList("060031");
    /** ... or the card can't be used for it. */
    public static final List<String> changeBankList = Arrays.asList("060032");

    public enum CUSTOM_CODE {
        /**
         * These codes are negative strings, so they never equal SUCCESS or the six-digit codes
         * above.
         */
        SDK_ERROR("-101", "SDK error"),
        USER_ABORT("-100", "user cancelled"),
        NOT_INIT("-102", "SDK not initialised"),
        CONTEXT_ERROR("-103", "an Activity is needed"),
        NO_CONTROLLER("-104", "this function is not available"),
        NETWORK_ERROR("-105", "network error");

        private final String code;
        private final String msg;

        CUSTOM_CODE(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
