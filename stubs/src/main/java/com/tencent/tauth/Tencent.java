package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent, not served). shareToQQ
 * hands the share parameters to the QQ app's share screen for a result; without the QQ app it
 * reports an error. handleResultData reads that screen's reply: no data is a cancel, an
 * "error_code" extra other than 0 an error, anything else the completed share (its extras as JSON).
 */
public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq");
        intent.putExtras(params).putExtra("appid", appId);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
            return true;
        }
        int code = data.getIntExtra("error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("error_msg"), null));
            return true;
        }
        JSONObject response = new JSONObject();
        Bundle extras = data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    response.put(key, JSONObject.wrap(extras.get(key)));
                } catch (Exception e) {
                    // a value JSON cannot hold is left out
                }
            }
        }
        listener.onComplete(response);
        return true;
    }
}
