/*
 * Reads its settings once in the constructor and, on start, opens H5OnLineBankPayActivity with
 * url. The page's result comes back through deal, which closes that page and then ends the
 * controller.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;

import org.json.JSONObject;

/**
 * The e-bank payment (key "h5onlinebank"): the bank's pay page, at url or, without one, at the
 * address the server gives for bankId (after a sub-order when needSubOrder).
 */
public class H5OnLineBankController extends BaseController {
    public final String url;
    public final String bankId;
    public final boolean needSubOrder;

    @Keep
    public H5OnLineBankController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // The null default makes a missing url null rather than an empty string, so it can be told
        // apart from a given one.
        url = json.optString("url", null);
        bankId = json.optString("bankId", null);
        needSubOrder = json.optBoolean("needSubOrder");
    }

    @Override
    @Keep
    public void start(Context context) {
        H5OnLineBankPayActivity.start(context, url);
    }

    @Override
    public void deal(BaseEvent event) {
        // The event's activity is closed before exit, so the bank page does not stay open after
        // the result has been reported.
        if (event.activity != null) {
            event.activity.finish();
        }
        exit(event);
    }
}
