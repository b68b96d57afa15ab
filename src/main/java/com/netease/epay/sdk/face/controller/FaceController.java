/*
 * Holds the face-detection parameters taken from the launch JSON and starts
 * FaceTransparentActivity with them. When a result event comes back, deal ends the flow.
 * IDCardRecognizeController also reads this controller's bizType and public uuid after looking it
 * up under "face".
 */
package com.netease.epay.sdk.face.controller;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.face.ui.FaceTransparentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceController extends BaseController {
    private String bizType;
    public String uuid;
    private boolean faceMainInfo = false;

    @Keep
    public FaceController(JSONObject json, @NonNull ControllerCallback cb) throws JSONException {
        super(json, cb);
        // getString throws JSONException when "bizType" is absent, so construction fails. "UUID"
        // and "getFaceMainInfo" are optional and default to an empty string and false.
        bizType = json.getString("bizType");
        uuid = json.optString("UUID");
        faceMainInfo = json.optBoolean("getFaceMainInfo");
    }

    public String getBizType(){
        return bizType;
    }

    @Override
    public void deal(BaseEvent event) {
        // The "verification succeeded" toast appears for every successful event except when
        // bizType is "verify". The exit below runs for failed events too.
        if(event.isSuccess && !"verify".equals(bizType)){
            ToastResult.makeToast(event.activity, true, "验证成功").show();
        }
        if (callback == null)
            exitSDK(event);
        else
            exitByCallBack(new ControllerResult(event.code, event.msg, null, event.activity));
    }

    @Override
    @Keep
    public void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_bizType", bizType);
        bundle.putBoolean("getFaceMainInfo",faceMainInfo);
        JumpUtil.go2Activity(context, FaceTransparentActivity.class, bundle);
    }
}
