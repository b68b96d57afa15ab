/*
 * Opened from a push notification, it reads the "ext" JSON extra, dispatches it and then finishes.
 * For "ingamechat" messages it logs an open event and routes by "inner_action" to goods detail,
 * goods list or message detail, always passing the channel id. Other messages go to
 * NotificationHelper. Any failure, such as missing extras or invalid JSON, falls back to launching
 * the main screen.
 */
package com.velronex.yhp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velronex.yhp.push.NotificationHelper;
import com.netease.cbgbase.common.BaseActivity;
import com.netease.cbgbase.common.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import app.bridge.Router;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationHandlerActivity extends BaseActivity {

    static {
        new Companion(null);
    }

    /**
     * The log payload nests the original ext text and its title and message inside an "extras"
     * string, which is the serialised JSON and not an object, under tid "app_push".
     */
    private final void sendLogEvent(String extContent, JSONObject ext) throws JSONException {
        JSONObject baseParams = new JSONObject();
        JSONObject logParams = new JSONObject();
        logParams.put("msg_values", extContent);
        logParams.put("title", ext.optString("title"));
        logParams.put("message", ext.optString("msg"));
        logParams.put("is_running", "true");
        logParams.put("action", "open");
        baseParams.put("extras", logParams.toString());
        baseParams.put("tid", "app_push");
        Router.INSTANCE.open(this, "yhp://log", baseParams, null);
    }

    /**
     * Copies every key except "extType" and "inner_action", values unchanged. A key named
     * "channel_id" in ext would overwrite the value put earlier, whereas ext's "channelId" key is
     * copied as a separate entry.
     */
    private final void copyExtras(JSONObject ext, JSONObject baseParams) throws JSONException {
        Iterator<String> it = ext.keys();
        Intrinsics.checkExpressionValueIsNotNull(it, "ext.keys()");

        while(it.hasNext()) {
            String key = it.next();
            if(!TextUtils.equals(key, "extType") && !TextUtils.equals(key, "inner_action")) {
                baseParams.put(key, ext.opt(key));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();

        try {
            Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
            // Missing extras throw a NullPointerException here and a null or malformed ext makes
            // the JSONObject constructor throw; both end in the catch below.
            String extContent = intent.getExtras().getString("ext");
            Logger.log("NotificationHandlerActivity", "extContent-->" + extContent);
            JSONObject ext = new JSONObject(extContent);
            if(Intrinsics.areEqual("ingamechat", ext.optString("extType"))) {
                this.sendLogEvent(extContent, ext);
                JSONObject baseParams = new JSONObject();
                baseParams.put("channel_id", ext.optString("channelId"));
                if (Intrinsics.areEqual("open_goods_detail", ext.optString("inner_action"))) {
                    baseParams.put("goods_sn", ext.optString("goods_sn"));
                    Router.INSTANCE.open(this, "yhp://equip_detail", baseParams, null);
                }else if (Intrinsics.areEqual("open_goods_list", ext.optString("inner_action"))) {
                    this.copyExtras(ext, baseParams);
                    Router.INSTANCE.open(this, "yhp://equip_list", baseParams, null);
                } else {
                    Router.INSTANCE.open(this, "yhp://open_message_detail", baseParams, null);
                }
            } else {
                String title = ext.optString("title");
                String message = ext.optString("msg");
                NotificationHelper.INSTANCE.handlePushMessage(this, title, message, ext);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            NotificationHelper.INSTANCE.launchMain(this);
        }

        // Runs on every path, including after the fallback.
        this.finish();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
