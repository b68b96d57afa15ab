package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the old Weibo share SDK's reply handler (not served).
 */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
