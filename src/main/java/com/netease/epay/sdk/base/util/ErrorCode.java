package com.netease.epay.sdk.base.util;

/** The SDK's own result codes, for outcomes that no server answer gives. */
public class ErrorCode {
    public static final String SUCCESS = "000000";

    public enum CUSTOM_CODE {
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
