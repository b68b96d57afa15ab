/*
 * Thin wrapper that starts Meizu push registration through the SDK's PushManager. Results arrive
 * later through MessageReceiver's callbacks.
 */
package com.netease.inner.pushclient.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.netease.ntunisdk.base.PatchPlaceholder;
import com.netease.push.utils.PushLog;

public class PushClient {
    private static final String TAG = "NGPush_Flyme_"+PushClient.class.getSimpleName();

    public PushClient() {
        PushLog.i(TAG, "PushClient constructed");
    }

    private void patchPlaceholder(){
        PushLog.i(TAG, PatchPlaceholder.class.getSimpleName());
    }
    /**
     * Logs both credentials, then hands them to the SDK unchanged.
     */
    public static void registerPush(Context context, String appid, String appkey) {
        PushLog.i(TAG, String.format("registerPush, appid:%s, appkey:%s",appid, appkey));

        PushManager.register(context, appid, appkey);
    }


}
