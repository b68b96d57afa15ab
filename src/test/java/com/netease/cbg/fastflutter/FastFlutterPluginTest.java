/*
 * Checks the native side of the Flutter channels. Router calls from Dart reach the app's router
 * and reply either at once or with a data_random_id that a later handle_router_data push repeats.
 * An activity result answers the Dart call that started it, and platform web views are created and
 * route their links. Setup initialises SdkCore and the module registry before building
 * FastFlutterActivity, and every test then talks to that activity's engine. The call and router
 * helpers send through the engine's Dart executor with a Reply that records what the native side
 * answered.
 */
package com.netease.cbg.fastflutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import app.bridge.Results;
import app.bridge.Router;
import app.bridge.core.ActionBase;
import app.bridge.RouterRequest;
import app.sdk.SdkCore;

import com.netease.cbgbase.web.CustomWebActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.common.base.module.ModuleRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FastFlutterPluginTest {

    /** Plays Dart's side of one method call. */
    static class Reply implements MethodChannel.Result {
        /**
         * Holds the success result, or the error code on error, so tests read either outcome from
         * one field.
         */
        Object value;
        /**
         * Set only when the native side reports the method as not implemented.
         */
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            value = errorCode;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }

    private FastFlutterActivity activity;
    private FlutterEngine engine;

    @Before
    public void start() {
        // What the app does at start before its first screen.
        SdkCore.init(RuntimeEnvironment.getApplication());
        ModuleRegistry.INSTANCE.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FastFlutterActivity.class).setup().get();
        engine = activity.getFlutterEngine();
    }

    private Reply call(String channel, String method, Map<String, Object> args) {
        Reply reply = new Reply();
        // The reply is read right after send; immediate answers are already in it, while later
        // ones come as a separate call on the channel.
        engine.getDartExecutor().send(channel, new MethodCall(method, args), reply);
        return reply;
    }

    private Reply router(String url, JSONObject params) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        // Params are sent as a JSON string next to the url, not as a map.
        args.put("params", params.toString());
        return call("fast_flutter", "router", args);
    }

    @Test
    public void dartRouterCallsReachTheRouter() throws Exception {
        JSONObject set = new JSONObject().put("group", "ff").put("key", "k").put("type", "string").put("value", "v");
        // The reply is itself a JSON string, and a successful set has success true.
        assertEquals(true, new JSONObject((String) router("xrouter://setting/set", set).value).get("success"));
        // Adding default to the same object reads back the value just stored under group ff, key
        // k.
        JSONObject got = new JSONObject((String) router("xrouter://setting/get", set.put("default", "")).value);
        assertEquals("v", got.getString("value"));
        // An unknown route still replies, with success false rather than an error.
        assertFalse(new JSONObject((String) router("xrouter://nowhere/at_all", new JSONObject()).value).getBoolean("success"));

        // A route that answers later: the reply carries an id, and the data follows on the channel.
        Router.INSTANCE.register(new ActionBase("later", "fftest") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                // Posting to the decor view makes the result arrive after the router call has
                // already replied.
                activity.getWindow().getDecorView().post(() -> {
                    try {
                        callback.onResult(true, new JSONObject().put("echo", request.getParams().getInt("n")));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        });
        // The immediate reply holds only the id, which is kept to match the later push.
        String id = new JSONObject((String) router("fftest://later", new JSONObject().put("n", 5)).value).getString("data_random_id");
        // Polls until the push reaches the executor.
        Results.idleUntil(() -> !engine.getDartExecutor().receivedCalls("fast_flutter").isEmpty());
        MethodCall pushed = engine.getDartExecutor().receivedCalls("fast_flutter").get(0);
        assertEquals("handle_router_data", pushed.method);
        // The pushed JSON merges the id, the action's result (echo 5) and success true.
        JSONObject data = new JSONObject((String) pushed.arguments);
        assertEquals(id, data.getString("data_random_id"));
        assertEquals(5, data.getInt("echo"));
        assertTrue(data.getBoolean("success"));

        assertEquals("Android 15", call("fast_flutter", "getPlatformVersion", null).value);
        // Both channels answer getPlatformVersion with the same text.
        assertEquals("Android 15", call("flutter_hydra", "getPlatformVersion", null).value);
        // Unknown methods report notImplemented instead of a value.
        assertTrue(call("fast_flutter", "unknown", null).notImplemented);
    }

    @Test
    public void anActivityResultAnswersTheDartCallThatAskedForIt() throws Exception {
        // Grants the read permission before calling the pick route, which then starts an activity
        // for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String id = new JSONObject((String) router("xrouter://system/pick_image", new JSONObject()).value)
                .getString("data_random_id");
        // The started picker is captured so its intent can be answered below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://com.example.gallery/images/3");
        byte[] image = {9, 8, 7};
        // The content resolver serves the bytes 9, 8, 7 for the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));

        // Delivering RESULT_OK with the URI leads to the push for the earlier Dart call.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Results.idleUntil(() -> !engine.getDartExecutor().receivedCalls("fast_flutter").isEmpty());
        JSONObject data = new JSONObject((String) engine.getDartExecutor().receivedCalls("fast_flutter").get(0).arguments);
        assertEquals(id, data.getString("data_random_id"));
        // The image is copied to a file whose path is pushed as image_path, and its bytes match
        // the source exactly.
        assertArrayEquals(image, Files.readAllBytes(new File(data.getString("image_path")).toPath()));
    }

    @Test
    public void platformWebViewLoadsItsPageAndOpensLaterLinksOnAScreen() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("url", "https://example.org/start");
        params.put("ua", "yhp/1");
        params.put("project", "yhp");
        params.put("openScreenNav", true);
        // The map is passed as the creation params for view type platform_web_view with view id 1.
        PlatformView view = engine.getPlatformViewsController().createView(activity, "platform_web_view", 1, params);
        WebView webView = view.getView().findViewById(com.velronex.yhp.R.id.web_view);
        assertEquals("https://example.org/start", shadowOf(webView).getLastLoadedUrl());
        // The ua param is appended to the user agent after a space.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" yhp/1"));

        // Links within the first 1.5 s load in place; later ones open a web screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/a"));
        assertEquals("https://example.org/a", shadowOf(webView).getLastLoadedUrl());
        // 1600 ms passes the 1.5 s window.
        Thread.sleep(1600);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/b");
        // After the window the view keeps its last URL and the link opens a CustomWebActivity
        // instead.
        assertEquals("https://example.org/a", shadowOf(webView).getLastLoadedUrl());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/b", opened.getStringExtra("key_param_url"));
        // An unregistered view type yields null.
        assertNull(engine.getPlatformViewsController().createView(activity, "other_view", 2, params));
    }
}
