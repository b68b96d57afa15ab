/*
 * Holds one EpayCallBack given at construction and hands each account operation to the matching
 * AccountFlows method together with the context and that callBack, so every operation started from
 * one instance reports to the same receiver.
 */
package com.netease.epay.sdk.core;

import android.content.Context;

/** Account operations the app starts itself; each ends in callBack. */
public class OnlyForApp {
    private final EpayCallBack callBack;

    public OnlyForApp(EpayCallBack callBack) {
        this.callBack = callBack;
    }

    public void upgradeIdentity(Context context) {
        AccountFlows.openIdentify(context, callBack);
    }

    public void verifyShortPwd(Context context, String appParam, String orderId) {
        AccountFlows.verifyShortPwd(context, callBack, appParam, orderId);
    }

    public void verifyLongPwd(Context context, String appParam, String orderId) {
        AccountFlows.verifyLongPwd(context, callBack, appParam, orderId);
    }

    public void verifySms(Context context, String appParam, String orderId) {
        // verifySms adds three fixed arguments (false, null, null) that the other verify calls
        // have no counterpart for; callers cannot set them here.
        AccountFlows.verifySms(context, callBack, appParam, orderId, false, null, null);
    }

    public void verifyFace(Context context, String key) {
        AccountFlows.verifyFace(context, callBack, key);
    }

    public void verifyFinger(Context context, String key) {
        AccountFlows.verifyFinger(context, callBack, key);
    }
}
