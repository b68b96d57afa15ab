/*
 * Carries a part's outcome to a ControllerCallback, built either from a code and message or from a
 * BaseEvent.
 */
package com.netease.epay.sdk.controller;

import android.app.Activity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ErrorCode;

import org.json.JSONObject;

public class ControllerResult {
    public boolean isSuccess;
    public String code;
    public String msg;
    public Object obj;
    public Activity activity;
    /** Extra values a part hands back (the card part: the card's "mobilePhone"). */
    public JSONObject otherParams;

    public ControllerResult(String code, String msg) {
        this(code, msg, null, null);
    }

    public ControllerResult(String code, String msg, Object obj, Activity activity) {
        this.code = code;
        this.msg = msg;
        this.obj = obj;
        this.activity = activity;
        // isSuccess comes only from code: a code equal to ErrorCode.SUCCESS counts as success, and
        // a null code or any other value counts as failure.
        this.isSuccess = ErrorCode.SUCCESS.equals(code);
    }

    public ControllerResult(BaseEvent event) {
        // The event's own isSuccess is not read here, because the constructor above derives
        // success again from event.code.
        this(event.code, event.msg, event.obj, event.activity);
    }
}
