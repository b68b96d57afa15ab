/*
 * Receives HMS push callbacks and turns them into broadcasts that stay inside this app. onNewToken
 * saves each new token as the "hms" registration id and broadcasts it as a new-id intent.
 * onMessageReceived passes each message to handleMessage. handleMessage reads the data payload as
 * JSON and reports a "receiveMsg" event through UploadUtil. It then wraps the fields in a
 * NotifyMessageImpl and broadcasts its JSON form.
 */
package com.netease.inner.pushclient.huawei;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.inner.pushclient.PushManager;
import com.netease.ntunisdk.base.PatchPlaceholder;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;
import com.netease.pushclient.PushManagerImpl;
import com.netease.pushclient.UnisdkDeviceUtil;
import com.netease.pushclient.UploadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends HmsMessageService {
    private static final String TAG = "NGPush_Huawei_" + MessageReceiver.class.getSimpleName();

    /**
     * Holds the last token from onNewToken; it is written and read only there.
     */
    private String mRegId;

    /**
     * Sends the id as the "devid" extra of a PushClientReceiver new-id intent; setPackage keeps
     * the broadcast inside the calling app.
     */
    private void broadcastRegid(Context ctx, String regId) {
        Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", regId);
        intent.setPackage(ctx.getPackageName());
        PushLog.d(TAG, "broadcast regid:" + regId);
        ctx.sendBroadcast(intent);
    }

    /**
     * Any parse failure logs and returns before the report is sent, so a bad payload produces
     * neither an upload nor a broadcast. This includes a non-numeric notify_id. Missing fields
     * fall back to empty strings and notify id 0.
     */
    private void handleMessage(Context ctx, RemoteMessage message) {
        Log.i(TAG, "handleMessage");
        Log.i(TAG, "message=" + message.toString());
        Log.i(TAG, "message data=" + message.getData());

        String title = "";
        String msg = "";
        String ext = "";
        String extra = "";
        int notifyid = 0;
        String reqid = "";
        JSONObject jNgpush = null;
        try {
            // The payload comes in two layouts: flat fields at the top level, or a "msgContent"
            // object whose "data" member is itself a JSON string holding the same fields.
            JSONObject jmsg = new JSONObject(message.getData());
            JSONObject msgContent = jmsg.optJSONObject("msgContent");
            if(msgContent==null){
                Log.i(TAG, "msgContent null");
                title = jmsg.optString("title");
                msg = jmsg.optString("msg");
                ext = jmsg.optString("ext");
                jNgpush = jmsg.optJSONObject("ngpush");
                // An absent or empty notify_id gives 0, and "12" gives 12. "abc" throws
                // NumberFormatException and lands in the catch below.
                notifyid = "".equals(jmsg.optString("notify_id"))?0:Integer.parseInt(jmsg.optString("notify_id"));
                reqid = jmsg.optString("reqid","");
                extra = jmsg.toString();
            }else {
                Log.i(TAG, "msgContent="+msgContent.toString());
                // If "data" is missing, optString gives "" and this constructor throws
                // JSONException, which ends the method.
                JSONObject msgContentData = new JSONObject(msgContent.optString("data"));
                title = msgContentData.optString("title");
                msg = msgContentData.optString("msg");
                ext = msgContentData.optString("ext");
                jNgpush = msgContentData.optJSONObject("ngpush");
                notifyid = "".equals(msgContentData.optString("notify_id")) ? 0 : Integer.parseInt(msgContentData.optString("notify_id"));
                reqid = msgContentData.optString("reqid","");
                // In this layout extra is only the inner data object, not the msgContent wrapper.
                extra = msgContentData.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + ex.toString());
            return;
        }
        Log.d(TAG, "title="+title);
        Log.d(TAG, "msg="+msg);
        Log.d(TAG, "ext="+ext);
        Log.d(TAG, "notifyid="+notifyid);
        Log.d(TAG, "reqid="+reqid);
        // 调用服务上报push消息接口
        JSONObject requestJson = new JSONObject();
        // A JSONException here only leaves requestJson partly filled; the request is still sent
        // below.
        try {
            requestJson.put("eventType", "receiveMsg");
            requestJson.put("project", PushManagerImpl.project);
            requestJson.put("reqId", reqid);
            requestJson.put("packageName", this.getBaseContext().getPackageName());
            // Only the part of the stored device id before the first comma is reported, so "a,b"
            // yields "a".
            requestJson.put("registerId", PushManagerImpl.getDevId(ctx).split(",")[0]);
            requestJson.put("notificationState", PushManagerImpl.checkNotifySetting());
            requestJson.put("msgType", "1");
            requestJson.put("channelType", "hms");
            requestJson.put("platform", "ad");
            requestJson.put("timezone", UnisdkDeviceUtil.getTimeZone());
            requestJson.put("sdkversion", "1.4.2");
            // Seconds since the epoch, narrowed to int.
            requestJson.put("timestamp", (int)(System.currentTimeMillis() / 1000));
            // When jNgpush is null, org.json's put removes the key, so the report has no ngpush
            // field.
            requestJson.put("ngpush", jNgpush);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The report is sent before the notification message is built and broadcast.
        UploadUtil.SendRequest(requestJson);
        NotifyMessageImpl notifyMessage = null;
        // The ngpush-aware constructor is used only when the payload carried an ngpush object.
        if(jNgpush!=null){
            notifyMessage = new NotifyMessageImpl(title, msg, ext, notifyid, reqid, "", "hms", extra,jNgpush);
        }else {
            notifyMessage = new NotifyMessageImpl(title, msg, ext, notifyid, reqid, "", "hms", extra);
        }

        Intent intent = null;
        String messageString = null;
        try {
            messageString = notifyMessage.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        intent = PushClientReceiver.createMessageIntent();
        intent.putExtra("message", messageString);
        // lasttime is the receive time in epoch seconds, kept as a long, unlike the int report
        // timestamp.
        intent.putExtra("lasttime", System.currentTimeMillis() / 1000L);
        intent.setPackage(ctx.getPackageName());
        PushLog.d(TAG, "handleMessage, sendBroadcast");
        ctx.sendBroadcast(intent);
    }

    private void patchPlaceholder() {
        PushLog.i(TAG, PatchPlaceholder.class.getSimpleName());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived" + remoteMessage.toString());
        super.onMessageReceived(remoteMessage);

        // 判断消息是否为空
        if (remoteMessage.getData().length() > 0) {
            PushLog.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            PushLog.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // The checks above only log. Every message goes to handleMessage, even one with an empty
        // data payload; there an empty string fails to parse and the message is dropped.
        handleMessage(this, remoteMessage);
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onNewToken(String regId) {
        Log.i(TAG, "进行onNewToken:" + regId);
        super.onNewToken(regId);

        PushLog.i(TAG, "token:" + regId);
        // The token is kept in the field and saved through PushManager under the "hms" channel. It
        // is then broadcast through the base context.
        mRegId = regId;
        //保存给了对应的渠道的regid
        PushManager.getInstance().setRegistrationID(this, "hms", mRegId);
        //广播注册id
        broadcastRegid(MessageReceiver.this.getBaseContext(), mRegId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }
}
