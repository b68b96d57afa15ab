/*
 * Reads two options from the route's JSON once, puts them in a Bundle and opens
 * BankCardResultActivity; when that screen reports back through deal, it is closed and the event
 * goes on to exit.
 */
package com.netease.epay.sdk.face.controller;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.face.ui.BankCardResultActivity;

import org.json.JSONObject;

/**
 * Route "bankcardScan": scans a bank card. BankCardResultActivity runs the OCR kit and shows the
 * number read for the user to confirm. With "onlyScan" the result is the number alone (msg); else
 * msg is the number and obj the card's bank (AddCardNumber). "keeper_name" names the calling page.
 */
public class BankScanController extends BaseController {
    private final boolean onlyScan;
    private final String keeperName;

    @Keep
    public BankScanController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // A null json or a missing key leaves onlyScan false.
        onlyScan = json != null && json.optBoolean("onlyScan");
        // Null json or no keeper_name gives null rather than an empty string, because of the
        // explicit fallback.
        keeperName = json != null ? json.optString("keeper_name", null) : null;
    }

    @Override
    public void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("onlyScan", onlyScan);
        bundle.putString("keeper_name", keeperName);
        JumpUtil.go2Activity(context, BankCardResultActivity.class, bundle);
    }

    @Override
    public void deal(BaseEvent event) {
        // the scan's screen goes with its result
        if (event.activity != null) {
            // Closes the scan screen before exit so it does not stay on top after the result is
            // returned.
            event.activity.finish();
        }
        exit(event);
    }
}
