/*
 * Has the user verified by an SMS code through "verifySms", then asks for the new password the
 * same way as SetPwdController.
 */
package com.netease.epay.sdk.setpwd;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.controller.ControllerCallback;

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
        // A failed SMS verification ends the route before any password is asked for.
        enterNewPwdAfter("verifySms", context);
    }
}
