/*
 * Has the user verified through "verifyPwd", then asks for the new pay password using the base
 * class's dialog and submit.
 */
package com.netease.epay.sdk.setpwd;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.controller.ControllerCallback;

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
        // The verify route's result object becomes the proof sent with the new password.
        enterNewPwdAfter("verifyPwd", context);
    }
}
