/*
 * Reads the route's options once in the constructor and opens AddCardActivity, which looks this
 * controller up again and hands its outcome back through deal. deal finishes the screen,
 * broadcasts a local success when a card was added, and then ends through the caller's callback or
 * by exiting the SDK.
 */
package com.netease.epay.sdk.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import org.json.JSONObject;

/**
 * Route "card": adds a bank card of the user (AddCardActivity). "type" 1 takes only a debit card
 * (deposit and withdraw, with the caller's "title" and "warning"), 3 a card to pay with, 5 a card
 * that proves who the user is; with a "quickPayId" the user signs that card again. Success answers
 * the card's quickPayId and (masked) mobilePhone, in obj and in otherParams.
 */
public class CardController extends BaseController {
    public final int type;
    public final String title;
    public final String warning;
    public final String quickPayId;

    @Keep
    public CardController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        type = json.optInt("type");
        title = json.optString("title", null);
        warning = json.optString("warning", null);
        quickPayId = json.optString("quickPayId", null);
    }

    @Override
    public void start(Context context) {
        AddCardActivity.start(context);
    }

    /** event.obj is the added Card on success. */
    @Override
    public void deal(BaseEvent event) {
        // A failure passes the event's code and message on unchanged, with no card data.
        ControllerResult result = new ControllerResult(event.code, event.msg);
        if (event.isSuccess) {
            Card card = (Card) event.obj;
            result.otherParams = new JSONObject();
            // obj and otherParams are the same object, so both readers see the same keys.
            result.obj = result.otherParams;
            LogicUtil.jsonPut(result.otherParams, "quickPayId", card.getBankQuickPayId());
            // A null value leaves that key out of the result, as jsonPut removes it.
            LogicUtil.jsonPut(result.otherParams, "mobilePhone", card.mobile);
            // Sent only on success, to receivers in this process; the event must carry its
            // activity.
            LocalBroadcastManager.getInstance(event.activity).sendBroadcast(new Intent("com.netease.epay.sdk.add.card.suc"));
        }
        // The screen is finished before the result goes out, on success and failure alike.
        if (event.activity != null) {
            event.activity.finish();
        }
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(result);
        }
    }
}
