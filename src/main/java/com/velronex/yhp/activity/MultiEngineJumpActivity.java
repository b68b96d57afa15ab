/*
 * Second Flutter activity, the one FlutterRoutes is set to open: it sets the shared plugin channel
 * name to its own class name and registers the generated plugins on its engine.
 */
package com.velronex.yhp.activity;

import androidx.annotation.NonNull;

import com.netease.cbg.fastflutter.FastFlutterActivity;
import com.netease.cbg.fastflutter.FastFlutterPlugin;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public final class MultiEngineJumpActivity extends FastFlutterActivity {

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Intrinsics.checkParameterIsNotNull(flutterEngine, "flutterEngine");
        // Here the channel name is set before plugin registration, the reverse of the order in
        // MainActivity.
        FastFlutterPlugin.Companion plugin = FastFlutterPlugin.Companion;
        String simpleName = MultiEngineJumpActivity.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "this::class.java.simpleName");
        plugin.setChannelName(simpleName);
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }

    /**
     * Adds nothing beyond the superclass teardown; it does not touch the WeChat receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
