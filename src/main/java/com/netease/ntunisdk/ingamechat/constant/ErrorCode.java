/*
 * Integer result codes; zero is success, the rest flag file-picker, token, parse and timeout
 * errors.
 */
package com.netease.ntunisdk.ingamechat.constant;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int FILEPICKER_ERRORCODE = 10001;
    public static final int TOKEN_ERRORCODE = 10002;

    public static final int PARSEDATA_ERRORCODE = 10007;
    public static final int APITIMEOUT_ERRORCODE = 10008;

}
