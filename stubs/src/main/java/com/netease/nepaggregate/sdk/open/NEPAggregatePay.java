/*
 * Stand-in for the maker's aggregate pay SDK (WeChat Pay and UnionPay through their apps; a payment
 * service, not rebuilt). No pay app completes a payment here: each payment ends unpaid (FAIL), on the
 * main thread, naming its channel.
 */
package com.netease.nepaggregate.sdk.open;

import android.app.Activity;

public class NEPAggregatePay {

    private final Activity activity;

    public NEPAggregatePay(Activity activity) {
        this.activity = activity;
    }

    public void wxPay(String token, NEPAggregatePayCallback callback) {
        unpaid("wxpay", "WeChat Pay", callback);
    }

    public void unionPay(String token, NEPAggregatePayCallback callback) {
        unpaid("unionpay", "UnionPay", callback);
    }

    private void unpaid(final String channelCode, final String channelDesc, final NEPAggregatePayCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new NEPAggregatePayResult(NEPAggregatePayResult.PayCode.FAIL,
                        "not paid: no " + channelDesc + " app", channelDesc, channelCode));
            }
        });
    }
}
