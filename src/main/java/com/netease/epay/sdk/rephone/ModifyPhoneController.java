/*
 * Opens the phone change entrance page, telling it only whether a bound phone was supplied. When
 * the flow ends, its screens are closed from the entrance page on, and the result goes to the SDK
 * exit or to the callback.
 */
package com.netease.epay.sdk.rephone;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.rephone.ui.ChangePhoneEntranceActivity;

import org.json.JSONObject;

/**
 * Route "modifyPhone": changes the secure phone. A caller that knows the bound phone
 * ("verifyPhone") goes straight to the choice of verification; else the entrance page shows it
 * first. The result carries the new masked phone as obj.
 */
public class ModifyPhoneController extends BaseController {
    private final String verifyPhone;

    @Keep
    public ModifyPhoneController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // A null json leaves null and a missing key gives an empty string; start treats both the
        // same.
        verifyPhone = json != null ? json.optString("verifyPhone") : null;
    }

    @Override
    public void start(Context context) {
        // true means no phone was given. Only this flag goes on; the phone's value itself is not
        // passed.
        ChangePhoneEntranceActivity.start(context, TextUtils.isEmpty(verifyPhone));
    }

    @Override
    public void deal(BaseEvent event) {
        // the flow's screens go; the one that ended it is handed on for the caller to close
        FrameworkActivityManager.getInstance().finishFrom(ChangePhoneEntranceActivity.class);
        // Without a callback the SDK exits with the event; with one, the event's code, msg, obj
        // and activity are copied into the result.
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event.code, event.msg, event.obj, event.activity));
        }
    }
}
