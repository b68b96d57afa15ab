/*
 * Handles the reply to a settings lookup: only when it succeeded and carries a non-empty "value"
 * does that value replace the shared "ad_root_url" parameter, otherwise the earlier value stays.
 */
package com.velronex.yhp;

import android.text.TextUtils;

import app.bridge.handler.DeviceModule;
import app.bridge.Router;

import org.json.JSONObject;

public final class AdUrlCallback implements Router.Callback2 {

    AdUrlCallback() {
    }

    @Override
    public void onResult(boolean success, JSONObject data) {
        String value = data != null?data.optString("value"):null;
        if(success && !TextUtils.isEmpty(value)) {
            DeviceModule.instance.getSharedParams().put("ad_root_url", value);
        }

    }
}
