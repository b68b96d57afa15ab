/*
 * Packs outgoing requests into a Bundle and sends them to the target app through SendRequestUtil,
 * and turns incoming intents back into responses for an ApiEventHandler. An incoming intent passes
 * gates in order: non-null handler and intent, verifyCallback (installed target's signature, then
 * a checksum recomputed from the extras), then a known command type. The methods that can fail
 * catch all exceptions and return false.
 */
package app.gl.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class GodLikeOpenApi implements OpenApi {
    private Context context;
    private String appId;

    public GodLikeOpenApi(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    /**
     * Maps a null or empty appId to "", so the content and appid extras never carry the text
     * "null".
     */
    private String getAppId() {
        try {
            if (TextUtils.isEmpty(appId)){
                return "";
            } else {
                return appId;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean sendRequest(BaseRequest request) {
        try {
            GlLogger.logInfo("GodLikeOpenApi", "sendRequest");
            if (request == null) {
                GlLogger.logError("GodLikeOpenApi", "The request is null");
                return false;
            } else if (!request.isValid()) {
                GlLogger.logError("GodLikeOpenApi", "Illegal request");
                return false;
            } else {
                GlLogger.logInfo("GodLikeOpenApi", "Check request completed");
                Bundle data = new Bundle();
                // The local named appId holds the message content string, which
                // SendRequestUtil.attachChecksum later reads from data as a checksum input.
                String appId = "gl://sendreq?appid=" + getAppId();
                data.putString("_glmessage_content", appId);
                data.putString("_glmessage_appid", getAppId());
                // The request writes its own fields after the two base keys, so a request key with
                // the same name would overwrite them.
                request.writeToBundle(data);
                GlLogger.logInfo("GodLikeOpenApi", "Request setData completed");
                // send adds the package name and sdk version, attaches the checksum and starts the
                // target activity; its result is returned unchanged.
                boolean isSuccess = SendRequestUtil.send(context, data);
                GlLogger.logInfo("GodLikeOpenApi", "sendRequest isSuccess:" + String.valueOf(isSuccess));
                return isSuccess;
            }
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public  boolean registerApp(String appId){
        return true;
    }

    @Override
    public boolean handleIntent2(Intent intent, ApiEventHandler handler) {
        try {
            GlLogger.logInfo("GodLikeOpenApi", "handleIntent");
            if (handler == null) {
                GlLogger.logError("GodLikeOpenApi", "The IGLAPIEventHandler is null");
                return false;
            } else if (intent == null) {
                GlLogger.logError("GodLikeOpenApi", "The intent is null");
                return false;
            } else if (!verifyCallback(intent)) {
                GlLogger.logError("GodLikeOpenApi", "Illegal callback");
                return false;
            } else {
                Bundle data = intent.getExtras();
                if (data == null){
                    GlLogger.logError("GodLikeOpenApi", "Data is null");
                    return false;
                }
                GlLogger.logInfo("GodLikeOpenApi", "Check intent completed");
                BaseResponse2 resp = null;
                // A missing command extra reads as -1, which, like any value other than 1, leaves
                // resp null so the method returns false without calling the handler.
                int cmd = intent.getIntExtra("_godlikeapi_command_type", -1);

                switch (cmd) {
                    case 1:
                        GlLogger.logInfo("GodLikeOpenApi", "handleIntent(share)");
                        resp = new ShareResponse();
                        break;
                }

                if (resp == null) {
                    return false;
                } else {
                    // The response is filled from the extras before the handler sees it.
                    resp.readFromBundle(data);
                    handler.onResponse2(resp);
                    return true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isInstalled() {
        try {
            // getPackageInfo throws when the package is absent, which the catch turns into false;
            // otherwise the answer comes from SignatureChecker.hasValidSignature.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.netease.gl", PackageManager.GET_SIGNATURES);
            if (info == null) {
                return false;
            }
            return SignatureChecker.hasValidSignature(info);
        } catch (Exception e){
            return false;
        }
    }

    private boolean verifyCallback(Intent intent){
        try {
            // The signature check runs first, so a missing or mismatched target rejects the intent
            // without reading its extras.
            if (!SignatureChecker.isGlInstalled(context)) {
                GlLogger.logError("GodLikeOpenApi", "Signature mismatch");
                return false;
            } else if (!this.verifyChecksum(intent)) {
                GlLogger.logError("GodLikeOpenApi", "Checksum fail");
                return false;
            } else {
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private boolean verifyChecksum(Intent intent){
        if (intent == null) {
            return false;
        }
        try {
            Bundle data = intent.getExtras();
            if (data == null){
                GlLogger.logError("GodLikeOpenApi", "Data is null");
                return false;
            }
            // The checksum arrives as a separate byte-array extra, not inside the bundle content,
            // and without it the intent is rejected.
            byte[] checkSum = intent.hasExtra("_glmmessage_checksum") ? intent.getByteArrayExtra("_glmmessage_checksum") : null;
            if (checkSum == null) {
                GlLogger.logError("GodLikeOpenApi", "CheckSum null");
                return false;
            }
            String data_context = null;
            if (data.containsKey("_glmessage_content")){
                data_context = data.getString("_glmessage_content");
            }

            // Absent fields fall back to 0 and "", and all three values must equal what the sender
            // fed into Md5Util.buildSignBytes for the byte comparison to succeed.
            int sdkVersion = 0;
            if (data.containsKey("_glmessage_sdkVersion")){
                sdkVersion =  data.getInt("_glmessage_sdkVersion");
            }

            String app_package = "";
            if (data.containsKey("_glmessage_app_package")){
                app_package = data.getString("_glmessage_app_package");
            }


            byte[] myCheckSum = Md5Util.buildSignBytes(data_context, sdkVersion, app_package);
            if (myCheckSum == null) {
                GlLogger.logError("GodLikeOpenApi", "myCheckSum null");
                return false;
            }
            return Md5Util.bytesEqual(checkSum, myCheckSum);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

}
