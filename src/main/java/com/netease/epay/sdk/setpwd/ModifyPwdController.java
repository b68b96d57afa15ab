package com.netease.epay.sdk.setpwd;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * Route "modifyPwd": the pay password is changed once the old one is verified (route "verifyPwd");
 * the old one goes with the new as its proof.
 */
public class ModifyPwdController extends SetPwdController {

    @Keep
    public ModifyPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    @Keep
    public void start(final Context context) {
        ControllerRouter.route("verifyPwd", context, null, new ControllerCallback() {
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
