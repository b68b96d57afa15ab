/*
 * Holds the caller's order and card for the cashier screens, which find this controller through
 * the router under "pay". start opens PayingActivity, and deal resets the shared choice before
 * exiting.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.pay.model.PrepayInfo;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * The cashier (key "pay"): pays orderId with the saved card quickPayId, or with a card added now
 * when there is none.
 */
public class PayController extends BaseController {
    public final String orderId;
    public final String quickPayId;
    /** A card signed again during this payment, paid with instead of quickPayId. */
    public String reSignQuickPayId;
    /** The pay method to go on with after a detour (a raised limit, a new card). */
    public String pendingPayMethod;

    @Keep
    public PayController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // optString without a default gives an empty string when orderId is absent. quickPayId
        // instead defaults to null, and the cashier tests it with TextUtils.isEmpty, which covers
        // both cases.
        orderId = json.optString("orderId");
        quickPayId = json.optString("quickPayId", null);
    }

    @Override
    @Keep
    public void start(Context context) {
        PayingActivity.start(context);
    }

    @Override
    public void deal(BaseEvent event) {
        // Clearing the static choice and the prepay flag keeps them from carrying over into the
        // next payment.
        PayConstants2.selectedChooser = null;
        PrepayInfo.selected = false;
        exit(event);
    }
}
