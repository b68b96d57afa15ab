/*
 * Parses a web page's payment result into a numeric code and a message, where only code 0 counts
 * as success.
 */
package com.netease.epay.sdk.pay.hybrid;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class PayMsg extends BaseMsg {

    /**
     * Keeps -100 only when the JSON is null.
     */
    public int code = -100;

    public String message;

    public PayMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            code = jsonObject.optInt("code");
            message = jsonObject.optString("message");
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
