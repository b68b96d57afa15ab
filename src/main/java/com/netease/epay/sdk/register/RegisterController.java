/*
 * Builds the register request from the caller's data bus and its userCredentials, and posts it. On
 * success it writes the server's session and account into that same bus and exits with the bus as
 * obj. A server failure exits with the response's retcode and retdesc, and any event passed to
 * deal exits as it is. The bus is changed in place, so the caller sees the new session on its own
 * object.
 */
package com.netease.epay.sdk.register;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.model.RegisterData;

import org.json.JSONObject;

/**
 * Route "register": registers the login on the given data bus ("customDataBus", its
 * userCredentials) with the server (device_regist.htm), the switch's "reRegisterSalt" with it, and
 * answers that bus with the new session and account as obj. The bus is the caller's: it decides
 * when it becomes the SDK's.
 */
public class RegisterController extends BaseController {
    private final CustomerDataBus bus;
    private final String reRegisterSalt;

    @Keep
    public RegisterController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // The bus must be in the json, because start reads its userCredentials straight away.
        bus = (CustomerDataBus) json.opt("customDataBus");
        reRegisterSalt = json.optString("reRegisterSalt");
    }

    @Override
    public void start(Context context) {
        UserCredentialsInternal credentials = bus.userCredentials;
        // The base fields come from the bus; the login fields are added after, so they are part of
        // every request.
        JSONObject json = new JsonBuilder().bus(bus).build();
        // registration is what gives the session
        json.remove("sessionId");
        LogicUtil.jsonPut(json, "loginId", credentials.loginId);
        LogicUtil.jsonPut(json, "loginToken", credentials.loginToken);
        LogicUtil.jsonPut(json, "loginKey", credentials.loginKey);
        LogicUtil.jsonPut(json, "reRegisterSalt", reRegisterSalt);
        HttpClient.startRequest("device_regist.htm", json, false,
                context instanceof FragmentActivity ? (FragmentActivity) context : null, new NetCallback<RegisterData>() {
                    @Override
                    public void success(FragmentActivity activity, RegisterData data) {
                        bus.sessionId = data.sessionId;
                        bus.accountId = data.accountId;
                        // The displayed account is the login id the caller gave, not a value from
                        // the server.
                        bus.displayAccountId = credentials.loginId;
                        // The same bus object is the result, now carrying the new session and
                        // account.
                        exitByCallBack(new ControllerResult(ErrorCode.SUCCESS, null, bus, null));
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        exitByCallBack(new ControllerResult(response.retcode, response.retdesc));
                        // Returning true reports the failure as handled here, after the route has
                        // already exited with the server's code and text.
                        return true;
                    }
                });
    }

    @Override
    public void deal(BaseEvent event) {
        // Any event reaching the controller ends the route with that event as the result.
        exitByCallBack(new ControllerResult(event));
    }
}
