package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the old Weibo share SDK's reply (not served): 0 ok, 1 cancelled, 2 failed.
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
