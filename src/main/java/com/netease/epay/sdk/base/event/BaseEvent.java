/*
 * Builds an outcome record from a raw code and message, from an ErrorCode.CUSTOM_CODE pair, or
 * from a server response. Every constructor goes through the three-argument one, so isSuccess is
 * worked out in one place.
 */
package com.netease.epay.sdk.base.event;

import android.app.Activity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;

/** A controller's outcome: a code ("000000" is success), a message and the screen it came from. */
public class BaseEvent {
    public String code;
    public String msg;
    public boolean isSuccess;
    public Activity activity;
    public Object obj;

    public BaseEvent(String code, String msg) {
        this(code, msg, null);
    }

    public BaseEvent(String code, String msg, Activity activity) {
        this.code = code;
        this.msg = msg;
        this.activity = activity;
        // isSuccess is fixed here; changing code later does not update it.
        this.isSuccess = ErrorCode.SUCCESS.equals(code);
    }

    public BaseEvent(ErrorCode.CUSTOM_CODE code) {
        this(code.getCode(), code.getMsg(), null);
    }

    public BaseEvent(ErrorCode.CUSTOM_CODE code, Activity activity) {
        this(code.getCode(), code.getMsg(), activity);
    }

    public BaseEvent(NewBaseResponse response, Activity activity) {
        // response must be non-null; its retcode and retdesc become code and msg.
        this(response.retcode, response.retdesc, activity);
    }
}
