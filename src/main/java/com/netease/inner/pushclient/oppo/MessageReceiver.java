/*
 * Handles OPPO data (pass-through) messages. processMessage first tries the content as an intent
 * URI. Content that does not resolve to an activity is routed as a JSON command, as a "command"
 * string, or logged as unknown. JSON content goes to handleSptMsg, which wraps the raw string in a
 * NotifyMessageImpl. It broadcasts that message as a channel notification-click intent to this
 * app's package.
 */
package com.netease.inner.pushclient.oppo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends CompatibleDataMessageCallbackService {
    private static final String TAG = "NGPush_OPPO_" + MessageReceiver.class.getSimpleName();

    private String mRegId;

    private void broadcastRegid(Context ctx, String regId) {
        Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", regId);
        intent.setPackage(ctx.getPackageName());
        PushLog.d(TAG, "broadcast regid:" + regId);
        ctx.sendBroadcast(intent);
    }

    private static void handleCustomerMsg(Context ctx,String action){

    }

    /**
     * The broadcast carries the raw string itself as both ext and extra. Title, text and reqid are
     * empty, notify id is 0 and the channel is "oppo". Invalid JSON throws to the caller.
     */
    private static void handleSptMsg(Context ctx ,String value) throws JSONException {
        PushLog.d(TAG,"handleSptMsg:"+value);
        JSONObject jValue = new JSONObject(value);
        String actionUrl = jValue.optString("actionUrl");
        String actionActivity = jValue.optString("actionActivity");
        String logoUrl = jValue.optString("logoUrl");
        String msgTitle = jValue.optString("title");
        String msgContent = jValue.optString("content");
        JSONObject actionParams = jValue.optJSONObject("actionParams");

        // The foreground check only chooses a TestModeUtil log line; both branches go on to the
        // same broadcast.
        if(isApplicationInBackground(ctx)){
            TestModeUtil.addLogString("应用在后台，暂时不处理透传消息");
        }else {
            TestModeUtil.addLogString("应用在前台，打开透传消息指定的网页");
        }

        NotifyMessageImpl notifyMessage = new NotifyMessageImpl("", "", value, 0, "", "", "oppo", value);

        Intent intent = null;
        String messageString = null;
        // A serialization failure returns before any broadcast is sent.
        try {
            messageString = notifyMessage.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        intent = PushClientReceiver.createChannelNotiClick();
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("message", messageString);
        PushLog.d(TAG, "getNotifyMessageFromIntent, sendBroadcast");
        ctx.sendBroadcast(intent);
    }

    /**
     * 判断应用是否处于后台运行
     * @param context
     * @return
     */
    public static boolean isApplicationInBackground(final Context context) {
        // Looks only at the top task. Returns true when its top activity belongs to another
        // package. Returns false when it belongs to this app or when no task or top activity comes
        // back.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为Json格式
     * @param value
     * @return
     */
    private static boolean isJson(String value){
        try {
            // Succeeds only for a JSON object; a JSON array or plain text returns false.
            JSONObject jobj = new JSONObject(value);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isSupportByIntent(Context context,Intent intent){
        // A null intent, such as one from an unparsable URI, counts as unsupported. Otherwise at
        // least one activity must match with MATCH_DEFAULT_ONLY.
        if(intent == null){
            return false;
        }
        List<ResolveInfo> list = context.
                getPackageManager().
                queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;

    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        // The base class receives the application context rather than the service context.
        super.processMessage(context.getApplicationContext(),message);
        PushLog.d(TAG, "透传消息处理:"+message.toString());

        String msgValue = message.getContent();

        Intent intent = null;
        try {
            // A URISyntaxException leaves intent null, which isSupportByIntent then rejects.
            intent = Intent.parseUri(msgValue,Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            intent = null;
            e.printStackTrace();
        }
        try {
            // Content that resolves to an activity gets no further handling here. Any exception
            // from the routing below is caught and only printed.
            if(!isSupportByIntent(context,intent)){
                //无效uri,可以是命令或者json固定格式,或者自定义内容
                if(isJson(msgValue)){
                    PushLog.d(TAG, "json command:"+msgValue);
                    handleSptMsg(context,msgValue);
                }else if(msgValue.startsWith("command")){
                    PushLog.d(TAG, "run command:"+msgValue);
                    handleCustomerMsg(context,msgValue);
                }else {
                    PushLog.d(TAG, "unknow command:"+msgValue);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return;
    }
}
