/*
 * Static entry points for the HMS channel. registerPush fetches a token on a new background thread
 * and stores it in the static token field. It then requests the AAID, which is only logged.
 * checkHms logs and hands control to Huawei.getInst().hmsSuccess(). getNotifyMessageFromIntent
 * rebuilds a NotifyMessageImpl from an intent's extras.
 */
package com.netease.inner.pushclient.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.ntunisdk.base.PatchPlaceholder;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为推送接口类
 */
public class PushClient {
    private static final String TAG = "NGPush_Huawei" + PushClient.class.getSimpleName();
    /**
     * Set by registerPush's worker thread; null until getToken returns.
     */
    private static String token;
    private static HmsInstanceId instan;
    private static HuaweiApiClient client;

    public PushClient() {
        PushLog.i(TAG, "PushClient constructed");
    }

    private static void broadcastRegid(Context ctx, String regId) {
        Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", regId);
        intent.setPackage(ctx.getPackageName());
        PushLog.d(TAG, "broadcast regid:" + regId);
        ctx.sendBroadcast(intent);
    }

    public static void checkHms(Context ctx) {
        PushLog.i(TAG, "HMS connect Success");
        // 通知主流程
        Huawei.getInst().hmsSuccess();
    }

    public static void getAAID(Context ctx) {
        // The AAID lookup is asynchronous, and both listeners only log, so the result is not kept.
        Task<AAIDResult> idResult = HmsInstanceId.getInstance(ctx).getAAID();
        idResult.addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
            @Override
            public void onSuccess(AAIDResult aaidResult) {
                // 获取唯一标志AAID
                String aaId = aaidResult.getId();
                PushLog.d(TAG, "aaId:" + aaId);
            }
        });
        idResult.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                PushLog.d(TAG, "getAAID failed");
            }
        });
    }

    public static NotifyMessageImpl getNotifyMessageFromIntent(Intent intent) {
        PushLog.i(TAG, "getNotifyMessageFromIntent");
        Bundle bundle = intent.getExtras();
        // An intent without extras is treated as an empty bundle, which gives a message with empty
        // JSON extras.
        if (bundle == null) {
            bundle = new Bundle();
        }
        JSONObject jExtras = new JSONObject();
        JSONObject jNgPush = new JSONObject();
        String reqId = "";
        // Every extra is copied into jExtras, and reqid and ngpush are also pulled out. An ngpush
        // value that is not valid JSON throws and is caught. It stays in jExtras, and jNgPush
        // remains the empty object.
        for (String key : bundle.keySet()) {
            PushLog.d(TAG, "extras key=" + key + "extras value=" + bundle.get(key));
            try {
                jExtras.put(key, bundle.get(key));
                if ("reqid".equals(key)) {
                    reqId = bundle.getString(key);
                }
                if ("ngpush".equals(key)) {
                    jNgPush = new JSONObject(bundle.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Title, text and ext are empty and notify id is 0. The message carries reqid, the "hms"
        // channel, the raw extras string and ngpush.
        return new NotifyMessageImpl("", "", "", 0, reqId, "", "hms", jExtras.toString(), jNgPush);
    }

    private void patchPlaceholder() {
        PushLog.i(TAG, PatchPlaceholder.class.getSimpleName());
    }

    public static void registerPush(final Context ctx, final String appId) {
        PushLog.i(TAG, "registerPush");
        PushLog.d(TAG, "ctx:" + ctx);
        PushLog.d(TAG, "appId:" + appId);
        // getToken blocks, so it runs off the calling thread. Any failure is logged at info level
        // and leaves token unchanged.
        new Thread() {
            public void run() {
                try {
                    instan = HmsInstanceId.getInstance(ctx);
                    PushLog.d(TAG, "instan:" + instan);
                    // getAAID starts only after getToken returns without throwing.
                    token = instan.getToken(appId, "HCM");
                    getAAID(ctx);
                } catch (Exception e) {
                    PushLog.i(TAG, "getToken failed\n" + e);
                }
            }
        }.start();
    }
}
