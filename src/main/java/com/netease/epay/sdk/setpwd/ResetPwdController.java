package com.netease.epay.sdk.setpwd;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * Route "resetPwd": a forgotten (or never set) pay password is set again once a code sent to the
 * account's phone is verified (route "verifySms"); that code goes with the new password as its proof.
 */
public class ResetPwdController extends SetPwdController {

    @Keep
    public ResetPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    @Keep
    public void start(final Context context) {
        ControllerRouter.route("verifySms", context, null, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    enterNewPwd(context, (JSONObject) result.obj);
                } else {
                    end(new BaseEvent(result.code, result.msg, result.activity));
                }
            }
        });
    }
}
