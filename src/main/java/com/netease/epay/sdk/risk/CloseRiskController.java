/*
 * Routes to "verifyPwd" first and, only when it succeeds, sends the challenge it returns to
 * set_free_pass_protect.htm together with the new switch state. A failed or cancelled verification
 * ends the route with its code and msg, and no request is sent. Whatever reaches deal ends the
 * route through exit.
 */
package com.netease.epay.sdk.risk;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * Route "close_risk": turns the risk check of small payments off ("type" 2, the free pass) or back
 * on (1) once the user's pay password is checked (route "verifyPwd", whose result is the checked
 * challenge); the server keeps the switch (set_free_pass_protect.htm).
 */
public class CloseRiskController extends BaseController {
    private final int type;

    @Keep
    public CloseRiskController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // A missing "type" gives 0, which counts like 1: only 2 turns the free pass on.
        type = json.optInt("type");
    }

    @Override
    public void start(final Context context) {
        ControllerRouter.route("verifyPwd", context, ControllerJsonBuilder.getVerifyPwdJson(1, 2, null, null), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    // A result obj that is not a JSONObject gives null, so the request carries
                    // only the base fields.
                    setFreePass(context, result.obj instanceof JSONObject ? (JSONObject) result.obj : null);
                } else {
                    deal(new BaseEvent(result.code, result.msg));
                }
            }
        });
    }

    private void setFreePass(Context context, JSONObject challenge) {
        JSONObject json = new JsonBuilder().build(challenge);
        // Example: type 2 sends true; type 1 or 0 sends false.
        LogicUtil.jsonPut(json, "isFreePassProtect", type == 2);
        // endWithAnswer sends the request and ends the route with the server's answer.
        endWithAnswer("set_free_pass_protect.htm", json, context);
    }

    @Override
    public void deal(BaseEvent event) {
        exit(event);
    }
}
