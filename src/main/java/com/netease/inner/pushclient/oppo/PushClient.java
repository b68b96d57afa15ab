/*
 * Registers with OPPO push through HeytapPushManager and handles its callbacks. registerPush
 * stores the context in the static myCtx and initialises the manager. It registers with
 * mPushCallback and asks for notification permission. When onRegister reports code 0, the id is
 * saved as the "oppo" registration id and broadcast to this app; other callbacks only log through
 * showResult. checkSupportOPPOPush is a separate probe that also initialises the manager before
 * asking whether push is supported.
 */
package com.netease.inner.pushclient.oppo;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.inner.pushclient.PushManager;
import com.netease.ntunisdk.base.PatchPlaceholder;
import com.netease.push.utils.PushLog;

/**
 * Oppo推送接口类
 */

public class PushClient {
    private static final String TAG = "NGPush_OPPO" + PushClient.class.getSimpleName();

    /**
     * Read by onRegister. It is set only in registerPush, the method that hands over the callback,
     * so registration results use the context given there.
     */
    private static Context myCtx;
    private static ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerID) {
            // Code 0 means success, and registerID is then the id. On failure the same string is
            // only logged next to the code.
            if (responseCode == 0) {
                // 注册成功
                showResult("注册成功", "registerId:" + registerID);
                String mRegId = registerID;
                PushLog.d(TAG, "mRegId=" + mRegId);
                PushManager.getInstance().setRegistrationID(myCtx, "oppo", mRegId);
                broadcastRegid(myCtx, mRegId);
            } else {
                //注册失败
                showResult("注册失败", "code=" + responseCode + ",msg=" + registerID);
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            //反注册回调
            if (responseCode == 0) {
                showResult("注销成功", "code=" + responseCode);
            } else {
                showResult("注销失败", "code=" + responseCode);
            }
        }

        @Override
        public void onGetPushStatus(final int responseCode, int status) {
            // Both the response code and the status must be 0 for the state to count as normal.
            if (responseCode == 0 && status == 0) {
                showResult("Push状态正常", "code=" + responseCode + ",status=" + status);
            } else {
                showResult("Push状态错误", "code=" + responseCode + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int responseCode, int status) {
            if (responseCode == 0 && status == 0) {
                showResult("通知状态正常", "code=" + responseCode + ",status=" + status);
            } else {
                showResult("通知状态错误", "code=" + responseCode + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int responseCode, final String s) {
            showResult("SetPushTime", "code=" + responseCode + ",result:" + s);
        }
    };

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

    public static boolean checkSupportOPPOPush(Context ctx) {
        PushLog.i(TAG, "checkSupportOPPOPush:" + ctx);
        // init runs first here as well, so this probe does not depend on registerPush having run.
        HeytapPushManager.init(ctx, true);
        boolean isOpenPush = HeytapPushManager.isSupportPush();
        PushLog.i(TAG, "This phone is SupportOPPOPush:" + isOpenPush);
        return isOpenPush;
    }

    private void patchPlaceholder() {
        PushLog.i(TAG, PatchPlaceholder.class.getSimpleName());
    }

    public static void registerPush(Context ctx, String appId, String appKey) {
        PushLog.i(TAG, String.format("registerPush, appid:%s, appkey:%s", appId, appKey));
        // Kept statically for the callback, which has no context of its own.
        myCtx = ctx;

        PushLog.i(TAG, "AppId:" + appId);
        PushLog.i(TAG, "appKey:" + appKey);
        //初始化PushManager
        try {
            PushLog.i(TAG, "初始化注册调用register接口");
            HeytapPushManager.init(ctx, true);
            // 注册注册码等信息
            HeytapPushManager.register(ctx, appId, appKey, mPushCallback);
            // Notification permission is requested after register. Any exception from these calls
            // is printed and swallowed, so the caller sees no error.
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every callback result ends here as a debug log, and nothing is stored.
     */
    private static void showResult(final String title, final String detail) {
        PushLog.d(TAG, title + ":" + detail);
    }
}
