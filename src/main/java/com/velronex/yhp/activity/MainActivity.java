package com.velronex.yhp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velronex.yhp.YhpApplication;
import com.velronex.yhp.common.WechatSdkHelper;
import com.velronex.yhp.crash.UpdateManager;
import com.velronex.yhp.push.PushInitializer;
import com.netease.cbg.fastflutter.FastFlutterActivity;
import com.netease.cbg.fastflutter.FastFlutterPlugin;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import app.util.HandlerUtils;
import app.util.PermissionUtils;

public final class MainActivity extends FastFlutterActivity {


    /**
     * Entry point the delayed runnables in onCreate and onNewIntent use to reach handleRoute.
     */
    public static final void dispatchIntent(MainActivity activity, Intent intent) {
        activity.handleRoute(intent);
    }

    private final boolean isYhpScheme(Intent intent) {
        String scheme = "yhp://";
        String dataString = intent != null ? intent.getDataString() : null;
        if(dataString != null) {
            if(StringsKt.startsWith(dataString, scheme, false)) {
                return true;
            }
        }

        return false;
    }

    private final String getExtras(Intent intent) {
        String scheme = "yhp://";
        Bundle extras = intent != null ? intent.getExtras() : null;
        String route = extras != null?extras.getString("initial_route"):null;
        String initialRoute;
        if(route != null) {
            initialRoute = route;
        } else {
            initialRoute = "";
        }

        return StringsKt.startsWith(initialRoute, scheme, false)?initialRoute:null;
    }

    private final String getInitialRoute(Intent intent) {
        String route = null;
        if(this.isYhpScheme(intent)) {
            String dataString = intent != null?intent.getDataString():null;
            if(dataString != null) {
                route = dataString;
            }

            return route;
        } else {
            return this.getExtras(intent);
        }
    }

    /**
     * A null or empty route posts nothing. The route is wrapped in a Ref holder so the runnable
     * reads it when it runs on the main thread.
     */
    private final void handleRoute(Intent intent) {
        Ref.ObjectRef<String> action = new Ref.ObjectRef<>();
        String route = this.getInitialRoute(intent);
        action.element = route;
        if(!TextUtils.isEmpty(action.element)) {
            HandlerUtils.getMainHandler().post(new RouteActionRunnable(action));
        }

    }

    /**
     * Plugins are registered and the channel is named "MainActivity" before the storage permission
     * requests, both with request code 0, and the WeChat receiver registration.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Intrinsics.checkParameterIsNotNull(flutterEngine, "flutterEngine");
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        FastFlutterPlugin.Companion plugin = FastFlutterPlugin.Companion;
        String simpleName = MainActivity.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "this::class.java.simpleName");
        plugin.setChannelName(simpleName);
        PermissionUtils.requestReadStoragePermission(this.getActivity(), 0);
        PermissionUtils.requestWriteStoragePermission(this.getActivity(), 0);
        WechatSdkHelper.Companion.getInstance().registerWxRefresh(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push is set up only when the package name contains this app's base package.
        if(YhpApplication.Companion.isYhpPackage()) {
            PushInitializer.initPush(this);
        }

        this.scheduleDelayedSetup();
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                Intent intent = MainActivity.this.getIntent();
                Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                MainActivity.dispatchIntent(MainActivity.this, intent);
            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WechatSdkHelper.Companion.getInstance().unregisterWxRefresh(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        super.onNewIntent(intent);
        // The runnable uses the intent passed here, not getIntent, so the newest deep link is the
        // one handled.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                MainActivity.dispatchIntent(MainActivity.this, intent);
            }
        }, 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MultiEngineJumpActivity also sets the shared plugin channel name, so this activity
        // restores its method channel every time it comes back to the foreground.
        FastFlutterPlugin.Companion.restoreMethodChannel();
    }

    /**
     * Checks for an update, then shows it with false as the second argument, 3000 ms after
     * onCreate.
     */
    private final void scheduleDelayedSetup() {
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                UpdateManager.INSTANCE.checkUpdate();
                UpdateManager.INSTANCE.showUpdate(MainActivity.this, false);
            }
        }, 3000L);
    }
}
