/*
 * Holds the process-wide WeChat SDK state: the API object, the app id read from manifest metadata,
 * the refresh receiver and the state of the latest login request. registerWxRefresh has to run
 * before getWxApi, which throws until then. sendLoginRequest stores a fresh state that
 * MyWxEntryActivity later compares with the response. The single instance is created lazily and
 * thread-safely through the companion.
 */
package com.velronex.yhp.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.security.SecureRandom;

import app.util.ToastUtils;

public final class WechatSdkHelper {

    /**
     * Assigned only by registerWxRefresh when the app id is non-empty.
     */
    private IWXAPI wxApi;
    /**
     * Replaced on each login request, so only the newest request's response can match.
     */
    private String authState = "";
    private String wxAppId;
    private BroadcastReceiver refreshReceiver;
    private static final SecureRandom RANDOM = new SecureRandom();
    public static final WechatSdkHelper.Companion Companion = new WechatSdkHelper.Companion((DefaultConstructorMarker)null);
    /**
     * SYNCHRONIZED mode means concurrent first calls still build exactly one helper through
     * InstanceInitializer.
     */
    private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceInitializer.INSTANCE);

    /**
     * Throws instead of returning null when the API has not been created.
     */
    public final IWXAPI getWxApi() {
        IWXAPI api = this.wxApi;
        if(api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wxApi");
            throw null;
        }

        return api;
    }

    /**
     * Appends ten draws in 0..30, each one or two digits, so the result is 10 to 20 characters;
     * draws 3, 17, 0, … give "3170…".
     */
    private final String generateRandomState() {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < 10; ++i) {
            int digit = RANDOM.nextInt(31);
            sb.append(digit);
        }

        String state = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull(state, "sb.toString()");
        return state;
    }

    public final String getAuthState() {
        return this.authState;
    }

    public final String getWxAppId() {
        return this.wxAppId;
    }

    public final void registerWxRefresh(final Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        try {
            // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled in.
            this.wxAppId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128).metaData.getString("ntes_ps_unisharer__weixin_appId");
            // An empty or missing app id leaves wxApi unset and registers no receiver.
            if(!TextUtils.isEmpty(this.wxAppId)) {
                IWXAPI api = WXAPIFactory.createWXAPI(activity, this.wxAppId);
                Intrinsics.checkExpressionValueIsNotNull(api, "WXAPIFactory.createWXAPI(activity, wxAppId)");
                this.wxApi = api;
                // The receiver is created once and reused, but it is registered on every call with
                // this activity.
                if(this.refreshReceiver == null) {
                    this.refreshReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Intrinsics.checkParameterIsNotNull(context, "context");
                            Intrinsics.checkParameterIsNotNull(intent, "intent");
                            // On the refresh broadcast the app is registered again with the stored
                            // app id.
                            WechatSdkHelper.this.getWxApi().registerApp(WechatSdkHelper.this.getWxAppId());
                        }
                    };
                }

                activity.registerReceiver(this.refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            }
        } catch (PackageManager.NameNotFoundException exception) {
            // An unknown package is only logged and leaves the fields as they were.
            exception.printStackTrace();
        }

    }

    public final void unregisterWxRefresh(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if(this.refreshReceiver != null) {
            activity.unregisterReceiver(this.refreshReceiver);
        }

        // Clearing the field makes the next registerWxRefresh build a new receiver.
        this.refreshReceiver = null;
    }

    /**
     * The state is stored before the app-id and install checks, so a request that is never sent
     * still replaces the previous state. A new API object is made per call instead of reusing
     * wxApi, and with an empty app id nothing is sent.
     */
    public final void sendLoginRequest(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        StringBuilder sb = new StringBuilder();
        sb.append("bind_we_chat");
        String randomState = this.generateRandomState();
        sb.append(randomState);
        this.authState = sb.toString();
        req.state = this.authState;
        if(!TextUtils.isEmpty(this.wxAppId)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, this.wxAppId);
            Intrinsics.checkExpressionValueIsNotNull(api, "api");
            if(!api.isWXAppInstalled()) {
                ToastUtils.show(context,  "请先安装微信");
                return;
            }

            api.sendReq(req);
        }

    }


    public static final class Companion {

        static final KProperty[] delegatedProperties;

        static {
            KProperty[] properties = new KProperty[1];
            PropertyReference1Impl property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WechatSdkHelper.Companion.class), "instance", "getInstance()Lcom/velronex/yhp/common/WechatSdkHelper;");
            Reflection.property1(property);
            properties[0] = property;
            delegatedProperties = properties;
        }

        private Companion() {
        }

        /**
         * Returns the one lazily created helper; the first call builds it.
         */
        public final WechatSdkHelper getInstance() {
            Lazy lazy = WechatSdkHelper.instanceLazy;
            KProperty property = delegatedProperties[0];
            return (WechatSdkHelper)lazy.getValue();
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
