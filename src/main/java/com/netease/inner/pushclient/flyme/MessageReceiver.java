/*
 * Bridges the Meizu push SDK's receiver callbacks into the app's own push pipeline. The three
 * onMessage overloads all funnel into handleMessage. It reads title, msg, ext, notify_id and reqid
 * from either a JSON string or an Intent, reports the receipt and rebroadcasts the message as JSON
 * within the app's package. The notification-arrived and notification-clicked callbacks take reqid
 * from the self-defined content string and report it, and a click is also rebroadcast.
 * Registration callbacks store the id for the "flyme" channel and broadcast it. The ctx field
 * captured in onHandleIntent is what onUpdateNotificationBuilder later uses for resource lookups.
 */
package com.netease.inner.pushclient.flyme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.h.f.b_2;
import com.meizu.cloud.pushsdk.h.f.c_2;
import com.meizu.cloud.pushsdk.h.f.d_2;
import com.meizu.cloud.pushsdk.h.f.e;
import com.meizu.cloud.pushsdk.h.f.f;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.inner.pushclient.PushManager;
import com.netease.push.utils.Crypto;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;
import com.netease.push.utils.PushSetting;
import com.netease.pushclient.PushManagerImpl;
import com.netease.pushclient.UnisdkDeviceUtil;
import com.netease.pushclient.UploadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends MzPushMessageReceiver {

    private static final String TAG = "NGPush_Flyme_" + MessageReceiver.class.getSimpleName();
    /**
     * Assigned only in onHandleIntent, so onUpdateNotificationBuilder depends on an onHandleIntent
     * call having happened first and uses the context from the latest such call.
     */
    private Context ctx;

    /**
     * Sends the new id under the "devid" extra; setPackage limits delivery to receivers inside
     * this app's own package.
     */
    private void broadcastRegid(Context context, String regId) {
        Intent createNewIDIntent = PushClientReceiver.createNewIDIntent();
        createNewIDIntent.putExtra("devid", regId);
        createNewIDIntent.setPackage(context.getPackageName());
        PushLog.d(TAG, "broadcast regid:" + regId);
        context.sendBroadcast(createNewIDIntent);
    }

    /**
     * Either message or intent carries the payload: a non-empty message string wins and is parsed
     * as JSON, otherwise the Intent extras are read. Every onMessage overload passes exactly one
     * of them.
     */
    private void handleMessage(Context context, String message, Intent intent) {
        PushLog.i(TAG, "handleMessage");
        String title;
        String msg;
        String extra;
        String reqId;
        int notifyid;
        // Past this check, an empty message guarantees a non-null intent, so the Intent branch
        // below cannot dereference null.
        if (intent == null && TextUtils.isEmpty(message)) {
            PushLog.i(TAG, "handleMessage null");
            return;
        }
        PushLog.d(TAG, "message=" + message);
        try {
            String notifyid_str;
            String reqid2;
            if (TextUtils.isEmpty(message)) {
                PushLog.d(TAG, "handleMessage intent");
                title = intent.getStringExtra("title");
                msg = intent.getStringExtra("msg");
                extra = intent.getStringExtra("ext");
                notifyid_str = intent.getStringExtra("notify_id");
                reqid2 = intent.getStringExtra("reqid");
            } else {
                PushLog.d(TAG, "handleMessage message");
                // optString yields "" for absent keys, whereas getStringExtra in the other branch
                // yields null, so missing fields differ by source; both count as empty for the msg
                // check further down.
                JSONObject json = new JSONObject(message);
                title = json.optString("title");
                msg = json.optString("msg");
                extra = json.optString("ext");
                notifyid_str = json.optString("notify_id");
                reqid2 = json.optString("reqid", "");
            }
            // notify_id mapping: missing or empty gives 0; "42" parses to 42; a non-numeric value
            // such as "abc" goes through the catch below and becomes
            // Crypto.getUniqueInteger("abc").
            if (TextUtils.isEmpty(notifyid_str)) {
                reqId = reqid2;
                notifyid = 0;
            } else {
                try {
                    notifyid = Integer.parseInt(notifyid_str);
                    reqId = reqid2;
                } catch (Exception e) {
                    // Non-numeric notify ids are mapped to a stable integer
                    PushLog.e(TAG, "parseInt exception:" + e.toString());
                    reqId = reqid2;
                    notifyid = Crypto.getUniqueInteger(notifyid_str);
                }
            }
        } catch (Exception e) {
            // A message string that is not valid JSON ends here, so neither a report nor a
            // broadcast happens for it.
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
            return;
        }
        PushLog.d(TAG, "title=" + title);
        PushLog.d(TAG, "msg=" + msg);
        PushLog.d(TAG, "ext=" + extra);
        PushLog.d(TAG, "notifyid=" + notifyid);
        PushLog.d(TAG, "reqid=" + reqId);
        // Report the receive event
        if (PushSetting.getVerCode(context, context.getPackageName()) >= 31) {
            // The receive report is built and sent only when PushSetting reports a version code of
            // at least 31. It is sent before the msg emptiness check, so a payload with an empty
            // msg is still reported.
            JSONObject report = new JSONObject();
            try {
                report.put("eventType", "receiveMsg");
                report.put("project", PushManagerImpl.project);
                report.put("reqId", reqId);
                report.put("packageName", context.getPackageName());
                // Only the part before the first comma is sent; a dev id "id1,id2" reports "id1",
                // and one without commas is sent whole.
                report.put("registerId", PushManagerImpl.getDevId(context).split(",")[0]);
                report.put("notificationState", PushManagerImpl.checkNotifySetting());
                report.put("msgType", "2");
                report.put("channelType", "flyme");
                report.put("platform", "ad");
                report.put("timezone", UnisdkDeviceUtil.getTimeZone());
                report.put("sdkversion", "1.4.1");
                // Epoch seconds truncated to int, e.g. 5,123 ms gives 5.
                report.put("timestamp", (int) (System.currentTimeMillis() / 1000));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if a put above threw, in which case the report holds only the fields added
            // before the failure.
            UploadUtil.SendRequest(report);
        }
        // Only the rebroadcast is skipped for an empty msg; the report above has already been
        // sent.
        if (TextUtils.isEmpty(msg)) {
            PushLog.d(TAG, "Broadcast msg null");
            return;
        }
        String messageJson;
        // The extra string is passed twice, as both the third and the last argument; the empty
        // string and "flyme" fill the two slots in between.
        NotifyMessageImpl notifyMessageImpl = new NotifyMessageImpl(title, msg, extra, notifyid, reqId, "", "flyme", extra);
        try {
            messageJson = notifyMessageImpl.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        Intent createMessageIntent = PushClientReceiver.createMessageIntent();
        createMessageIntent.putExtra("message", messageJson);
        // Receivers get the send time in epoch seconds, as a long.
        createMessageIntent.putExtra("lasttime", System.currentTimeMillis() / 1000);
        createMessageIntent.setPackage(context.getPackageName());
        PushLog.d(TAG, "handleMessage, sendBroadcast");
        context.sendBroadcast(createMessageIntent);
    }

    @Override
    public void onHandleIntent(Context context, Intent intent) {
        // Saving the context before delegating lets later callbacks run by the superclass, such as
        // onUpdateNotificationBuilder, use it.
        this.ctx = context;
        super.onHandleIntent(context, intent);
    }

    @Override
    public void onMessage(Context context, String message) {
        PushLog.i(TAG, "onMessage message:" + message);
        // Plain string payloads go through the JSON branch of handleMessage.
        handleMessage(context, message, null);
    }

    @Override
    public void onNotificationArrived(Context context, com.meizu.cloud.pushsdk.handler.MzPushMessage pushMessage) {
        PushLog.i(TAG, "onNotificationArrived title " + pushMessage.getTitle() + " content " + pushMessage.getContent() + " selfDefineContentString " + pushMessage.getSelfDefineContentString());
        String reqid;
        try {
            // The self-defined content must be JSON. If it is not, the outer catch swallows the
            // error and no report is sent; a missing reqid becomes "".
            reqid = new JSONObject(pushMessage.getSelfDefineContentString()).optString("reqid", "");
            PushLog.i(TAG, "JAR :" + PushSetting.getVerCode(context, context.getPackageName()));
            // Same version gate and field set as in handleMessage, with eventType receiveMsg.
            if (PushSetting.getVerCode(context, context.getPackageName()) >= 31) {
                JSONObject report = new JSONObject();
                try {
                    report.put("eventType", "receiveMsg");
                    report.put("project", PushManagerImpl.project);
                    report.put("reqId", reqid);
                    report.put("packageName", context.getPackageName());
                    report.put("registerId", PushManagerImpl.getDevId(context).split(",")[0]);
                    report.put("notificationState", PushManagerImpl.checkNotifySetting());
                    report.put("msgType", "2");
                    report.put("channelType", "flyme");
                    report.put("platform", "ad");
                    report.put("sdkversion", "1.4.1");
                    report.put("timestamp", (int) (System.currentTimeMillis() / 1000));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UploadUtil.SendRequest(report);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
        }
    }

    @Override
    public void onNotificationClicked(Context context, com.meizu.cloud.pushsdk.handler.MzPushMessage pushMessage) {
        int notifyid;
        Intent createChannelNotiClick;
        PushLog.i(TAG, "onNotificationClicked title " + pushMessage.getTitle() + "content " + pushMessage.getContent() + " selfDefineContentString " + pushMessage.getSelfDefineContentString());
        String title = pushMessage.getTitle();
        String content = pushMessage.getContent();
        String extra = pushMessage.getSelfDefineContentString();
        String reqid = "";
        try {
            // A JSON failure here keeps reqid as "" and sets notifyid to 0. Unlike arrival, the
            // click is still reported and rebroadcast.
            JSONObject json = new JSONObject(pushMessage.getSelfDefineContentString());
            reqid = json.optString("reqid", "");
            String notifyid_str = json.optString("notify_id");
            if (TextUtils.isEmpty(notifyid_str)) {
                notifyid = 0;
            } else {
                try {
                    notifyid = Integer.parseInt(notifyid_str);
                } catch (Exception e) {
                    PushLog.e(TAG, "parseInt exception:" + e.toString());
                    notifyid = Crypto.getUniqueInteger(notifyid_str);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyid = 0;
        }
        // Click report gated on a version code of at least 31, with eventType clickMsg.
        if (PushSetting.getVerCode(context, context.getPackageName()) >= 31) {
            JSONObject report = new JSONObject();
            try {
                report.put("eventType", "clickMsg");
                report.put("project", PushManagerImpl.project);
                report.put("reqId", reqid);
                report.put("packageName", context.getPackageName());
                report.put("registerId", PushManagerImpl.getDevId(context).split(",")[0]);
                report.put("notificationState", PushManagerImpl.checkNotifySetting());
                report.put("msgType", "2");
                // channelType comes from PushManagerImpl.getServiceType instead of the fixed
                // "flyme" string used by the receive reports.
                report.put("channelType", PushManagerImpl.getServiceType(context));
                report.put("platform", "ad");
                report.put("timezone", UnisdkDeviceUtil.getTimeZone());
                report.put("sdkversion", "1.4.1");
                report.put("timestamp", (int) (System.currentTimeMillis() / 1000));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UploadUtil.SendRequest(report);
        }
        String messageJson;
        try {
            // A serialization failure stops the method here, after the click report has already
            // gone out.
            messageJson = new NotifyMessageImpl(title, content, pushMessage.getSelfDefineContentString(), notifyid, reqid, "", "flyme", extra).writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        // The click is delivered as the "message" extra in the app's own package. Unlike
        // handleMessage, no "lasttime" extra is added.
        createChannelNotiClick = PushClientReceiver.createChannelNotiClick();
        createChannelNotiClick.putExtra("message", messageJson);
        createChannelNotiClick.setPackage(context.getPackageName());
        PushLog.d(TAG, "channelnoticlick, sendBroadcast");
        context.sendBroadcast(createChannelNotiClick);
    }

    @Override
    public void onNotificationDeleted(Context context, com.meizu.cloud.pushsdk.handler.MzPushMessage pushMessage) {
        PushLog.i(TAG, "onNotificationDeleted title " + pushMessage.getTitle() + "content " + pushMessage.getContent() + " selfDefineContentString " + pushMessage.getSelfDefineContentString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        PushLog.i(TAG, "onNotifyMessageArrived messsage " + message);
        String reqid;
        try {
            reqid = new JSONObject(message).optString("reqid", "");
            // Same receive report as onNotificationArrived, but reqid comes from the message
            // string itself, and unparsable JSON skips the report.
            if (PushSetting.getVerCode(context, context.getPackageName()) >= 31) {
                JSONObject report = new JSONObject();
                try {
                    report.put("eventType", "receiveMsg");
                    report.put("project", PushManagerImpl.project);
                    report.put("reqId", reqid);
                    report.put("packageName", context.getPackageName());
                    report.put("registerId", PushManagerImpl.getDevId(context).split(",")[0]);
                    report.put("notificationState", PushManagerImpl.checkNotifySetting());
                    report.put("msgType", "2");
                    report.put("channelType", "flyme");
                    report.put("platform", "ad");
                    report.put("timezone", UnisdkDeviceUtil.getTimeZone());
                    report.put("sdkversion", "1.4.1");
                    report.put("timestamp", (int) (System.currentTimeMillis() / 1000));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UploadUtil.SendRequest(report);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
        }
    }

    @Override
    public void onPushStatus(Context context, b_2 pushSwitchStatus) {
        PushLog.i(TAG, "onPushStatus pushId:" + pushSwitchStatus.c());
    }

    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        PushLog.i(TAG, "onRegister");
        PushLog.i(TAG, "onRegister pushId:" + pushId);
        PushLog.d(TAG, "mRegId=" + pushId);
        // Both register callbacks store the id for the "flyme" channel and then broadcast it, so
        // either path alone updates listeners.
        PushManager.getInstance().setRegistrationID(context, "flyme", pushId);
        broadcastRegid(context, pushId);
    }

    @Override
    public void onRegisterStatus(Context context, c_2 registerStatus) {
        PushLog.i(TAG, "onReceiveRegisterResult");
        PushLog.i(TAG, "onRegisterStatus:" + registerStatus + ",packageName:" + context.getPackageName());
        // The string taken from the status object is used as the registration id for storing and
        // broadcasting.
        String regId = registerStatus.d();
        PushLog.d(TAG, "mRegId=" + regId);
        PushManager.getInstance().setRegistrationID(context, "flyme", regId);
        broadcastRegid(context, regId);
    }

    @Override
    public void onSubAliasStatus(Context context, d_2 subAliasStatus) {
        PushLog.i(TAG, "onSubAliasStatus " + subAliasStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubTagsStatus(Context context, e subTagsStatus) {
        PushLog.i(TAG, "onSubTagsStatus " + subTagsStatus + " " + context.getPackageName());
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean success) {
        PushLog.i(TAG, "onUnRegister " + success);
    }

    @Override
    public void onUnRegisterStatus(Context context, f unRegisterStatus) {
        PushLog.i(TAG, "onUnRegisterStatus " + unRegisterStatus + " " + context.getPackageName());
    }

    @Override
    public void onUpdateNotificationBuilder(com.meizu.cloud.pushsdk.g.b_2 builder) {
        PushLog.i(TAG, "onUpdateNotificationBuilder");
        // getIdentifier returns 0 when the app defines no drawable of that name, which triggers
        // the fallback below.
        int identifier = ctx.getResources().getIdentifier("unisdk_flyme_notify_icon", "drawable", ctx.getPackageName());
        // Fall back to the system third-party notify icon
        if (identifier == 0) {
            identifier = ctx.getResources().getIdentifier("stat_sys_third_app_notify", "drawable", "android");
        }
        // The same resolved identifier goes to both builder calls.
        builder.a(identifier);
        builder.b(identifier);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        PushLog.i(TAG, "onMessage intent");
        // Intent payloads go through the extras branch of handleMessage.
        handleMessage(context, null, intent);
    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        PushLog.i(TAG, "onMessage str extra");
        PushLog.i(TAG, "onMessage " + message + " platformExtra " + platformExtra);
        // platformExtra is only logged; handleMessage receives just the message string.
        handleMessage(context, message, null);
    }
}
