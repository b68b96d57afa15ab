/*
 * Holds ValidateListener, whose requestPay receives the finished request JSON once verification
 * has passed.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import org.json.JSONObject;

/** The last step of a deposit or withdraw: its verification is done, the request goes. */
public interface PayContract {
    interface ValidateListener {
        void requestPay(JSONObject json);
    }
}
