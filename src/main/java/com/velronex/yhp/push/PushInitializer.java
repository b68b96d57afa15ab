/*
 * initPush registers one receiver on the application context for the push clients' message and
 * notification-click actions, then calls PushManagerImpl.init. The receiver parses the broadcast's
 * "message" JSON. A click starts the handler activity at once; otherwise a PendingIntent keyed by
 * notify_id is passed to NotificationHelper.
 */
package com.velronex.yhp.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.netease.cbgbase.common.Logger;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.pushclient.PushManagerImpl;
import com.velronex.yhp.activity.NotificationHandlerActivity;

import org.json.JSONObject;

/**
 * Starts push (PushManagerImpl registers the device's vendor client) and hands the push clients' broadcasts to the
 * app: a message is shown as a notification whose tap opens NotificationHandlerActivity with the message's ext; a
 * tapped vendor notification opens it directly.
 */
public final class PushInitializer {

    /**
     * The application context the receiver was registered on, compared by identity to skip repeat
     * calls.
     */
    private static Context registeredOn;

    private PushInitializer() {
    }

    public static void initPush(Context context) {
        Context app = context.getApplicationContext();
        // One receiver per app start, however often MainActivity is created.
        if (registeredOn == app) {
            return;
        }
        registeredOn = app;
        IntentFilter filter = new IntentFilter(PushClientReceiver.ACTION_MESSAGE);
        filter.addAction(PushClientReceiver.ACTION_CHANNEL_NOTI_CLICK);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                try {
                    // Any exception here, such as malformed JSON, goes to the catch below, which
                    // logs it and drops the broadcast.
                    JSONObject message = new JSONObject(intent.getStringExtra("message"));
                    String ext = message.optString("ext");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver's
                    // context, not from an activity.
                    Intent open = new Intent(ctx, NotificationHandlerActivity.class).putExtra("ext", ext)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (PushClientReceiver.ACTION_CHANNEL_NOTI_CLICK.equals(intent.getAction())) {
                        ctx.startActivity(open);
                        return;
                    }
                    // notify_id is the request code, so each notification id gets its own
                    // PendingIntent. UPDATE_CURRENT replaces the extras when an id repeats, and a
                    // missing notify_id gives 0.
                    PendingIntent tap = PendingIntent.getActivity(ctx, message.optInt("notify_id"), open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationHelper.INSTANCE.showPushNotification(ctx, message.optString("title"),
                            message.optString("msg"), ext, tap);
                } catch (Exception e) {
                    Logger.log("PushInitializer", "bad push message: " + e);
                }
            }
        };
        // The overload that takes a flag is used from API 33, and RECEIVER_NOT_EXPORTED keeps the
        // receiver from taking broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        // Push starts only after the receiver is registered, so broadcasts that follow
        // registration already have a listener.
        PushManagerImpl.init(app);
    }
}
