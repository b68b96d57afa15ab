package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

/**
 * Stand-in for the old Weibo share SDK's share reply (not served), read from the reply's extras.
 */
public class SendMessageToWeiboResponse extends BaseResponse {
    public SendMessageToWeiboResponse(Bundle bundle) {
        errCode = bundle.getInt("_weibo_resp_errcode");
        errMsg = bundle.getString("_weibo_resp_errstr");
        transaction = bundle.getString("_weibo_transaction");
    }
}
