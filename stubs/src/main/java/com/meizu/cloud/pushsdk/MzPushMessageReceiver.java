// Stand-in for the Meizu (Flyme) push SDK, which is not served: the base receiver of the app's Flyme push messages.
// The stand-in hands a broadcast with action REGISTER (extra "pushId") to onRegisterStatus and any
// other broadcast (such as MESSAGE) to onMessage(Context, Intent), as the vendor's service would deliver them.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.h.f.b_2;
import com.meizu.cloud.pushsdk.h.f.c_2;
import com.meizu.cloud.pushsdk.h.f.d_2;
import com.meizu.cloud.pushsdk.h.f.e;
import com.meizu.cloud.pushsdk.h.f.f;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

public class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER = "com.meizu.cloud.pushsdk.REGISTER";
    public static final String ACTION_MESSAGE = "com.meizu.cloud.pushsdk.MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        onHandleIntent(context, intent);
    }

    public void onHandleIntent(Context context, Intent intent) {
        if (ACTION_REGISTER.equals(intent.getAction())) {
            onRegisterStatus(context, new c_2(intent.getStringExtra("pushId")));
        } else {
            onMessage(context, intent);
        }
    }

    public void onMessage(Context context, String message) {
    }

    public void onMessage(Context context, Intent intent) {
    }

    public void onMessage(Context context, String message, String platformExtra) {
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage message) {
    }

    public void onNotifyMessageArrived(Context context, String message) {
    }

    public void onPushStatus(Context context, b_2 status) {
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onRegisterStatus(Context context, c_2 status) {
    }

    public void onSubAliasStatus(Context context, d_2 status) {
    }

    public void onSubTagsStatus(Context context, e status) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onUnRegisterStatus(Context context, f status) {
    }

    public void onUpdateNotificationBuilder(com.meizu.cloud.pushsdk.g.b_2 builder) {
    }
}
