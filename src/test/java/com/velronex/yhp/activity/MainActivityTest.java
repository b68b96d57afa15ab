/*
 * Drives the launch flow and MainActivity's Flutter bridge under Robolectric. It covers the
 * loading screen's hand-off, deep links sent over the fast_flutter channel, activity results
 * turned into router calls, the delayed update check against a LocalServer, and pages opened in a
 * second Flutter engine. Timed steps are reached by idling the main looper for a set duration, or
 * by polling with Results.idleUntil. Flutter traffic is read from the engine's DartExecutor
 * through receivedCalls, and answers are caught with the reply helper.
 */
package com.velronex.yhp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import app.bridge.Results;
import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.handler.DeviceModule;
import app.net.http.LocalServer;
import app.ui.upgrade.UpgradeDialog2;

import com.netease.cbg.fastflutter.FastFlutterPlugin;
import com.velronex.yhp.R;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the intent a home-screen launcher sends. Each call makes a fresh Intent, so flags
     * added to one do not leak into others.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Method-call arguments are a JSON string, and its action field holds the link sent to
     * Flutter. This throws if the arguments are not a String holding JSON with an action field.
     */
    private static String action(MethodCall call) throws Exception {
        return new JSONObject((String) call.arguments).getString("action");
    }

    @Test
    public void launcherOpensMainOnceAfterThePatchCheckThenFinishes() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
        // The patch check (its URL format is erased) ends in onError on its worker thread.
        Intent[] next = new Intent[1];
        // Polls until LoadingActivity has started something, storing it in next[0] so the lambda
        // can hand it out. getNextStartedActivity also removes the intent from the queue, so the
        // null check below only sees starts made later.
        Results.idleUntil(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // Idling four seconds lets any timer the screen set fire; a second start of MainActivity
        // would show up here as a non-null intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(loading).getNextStartedActivity());

        // Brought back to the front: straight to the main screen, no patch check or timer.
        ActivityController<LoadingActivity> again = Robolectric.buildActivity(LoadingActivity.class,
                launcher().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT, MainActivity is already started once setup returns,
        // so no polling is needed.
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void mainServesFlutterAndSendsItsDeepLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yhp://equip_detail?goods_sn=123"))).setup().get();
        DartExecutor dart = main.getFlutterEngine().getDartExecutor();
        // The plugin's current channel is expected to carry the name of the activity that attached
        // it.
        assertEquals("MainActivity", FastFlutterPlugin.getChannelName());
        Object[] version = new Object[1];
        // The assertion right after send shows the answer arrives synchronously through reply, so
        // version[0] is already set.
        dart.send("fast_flutter", new MethodCall("getPlatformVersion", null), reply(version));
        assertEquals("Android 15", version[0]);

        // Main-looper time is advanced 2.1 s before the launch link is expected as the first call
        // on fast_flutter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        List<MethodCall> calls = dart.receivedCalls("fast_flutter");
        assertEquals("handle_inner_action", calls.get(0).method);
        assertEquals("yhp://equip_detail?goods_sn=123", action(calls.get(0)));

        // Later links come with a new intent, as an extra too.
        main.onNewIntent(new Intent().putExtra("initial_route", "yhp://home"));
        // A later link comes from onNewIntent's initial_route extra and is expected within 1.1 s,
        // as the second received call (index 1).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("yhp://home", action(dart.receivedCalls("fast_flutter").get(1)));
    }

    @Test
    public void activityResultsAreRoutedByRequestCode() {
        List<JSONObject> results = new ArrayList<>();
        // A handler registered under android_on_activity_result/ plus the request code collects
        // the params. Its 4242 must match the request code passed to startActivityForResult.
        Router.INSTANCE.register(new ActionBase("android_on_activity_result/4242", "xrouter") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                results.add(request.getParams());
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        main.get().startActivityForResult(new Intent("pick"), 4242);
        // receiveResult matches the earlier request by its pick intent. Its -1 is
        // Activity.RESULT_OK, which should arrive as result_code, with the data URI as data.
        shadowOf(main.get()).receiveResult(new Intent("pick"), -1, new Intent().setData(Uri.parse("content://x/1")));
        assertEquals(-1, results.get(0).optInt("result_code"));
        assertEquals("content://x/1", results.get(0).optString("data"));
    }

    @Test
    public void mainChecksForAnUpdateAfterThreeSecondsAndShowsTheAppsDialog() throws Exception {
        Map<String, String> query = new HashMap<>();
        // The local server answers the update endpoint with a newer version and records the
        // request URI, so the query parameters can be checked afterwards.
        try (LocalServer server = new LocalServer().on("/cgi/android_check_update", (e, body) -> {
            query.put("uri", e.getRequestURI().toString());
            return new Object[]{200, ("{\"has_new_version\":true,\"new_version_code\":1043,\"new_version_name\":\"1.4.3\","
                    + "\"new_version_portal\":\"http://127.0.0.1:1/yhp.apk\",\"new_version_desc\":\"fixes\"}").getBytes(StandardCharsets.UTF_8)};
        })) {
            // The update check is expected to go to ad_root_url, so this has to be set before
            // MainActivity is built.
            DeviceModule.instance.getSharedParams().put("ad_root_url", server.url(""));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // each test is a new app start: no download left running by an earlier one
            java.lang.reflect.Field downloading = app.ui.upgrade.UpgradeChecker.class.getDeclaredField("downloading");
            downloading.setAccessible(true);
            downloading.setBoolean(null, false);
            Robolectric.buildActivity(MainActivity.class, launcher()).setup();
            // Advancing 3.1 s passes the three-second delay. The dialog may still come later, so
            // idleUntil polls until the latest dialog is an UpgradeDialog2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            Dialog[] shown = new Dialog[1];
            Results.idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof UpgradeDialog2);
            // The dialog shows new_version_name from the response behind a fixed label.
            assertEquals("版本号:1.4.3", ((TextView) shown[0].findViewById(R.id.tv_version_name)).getText().toString());
            assertTrue(query.get("uri").contains("package_channel=yhp"));
            assertTrue(query.get("uri").contains("app_type=yhp"));
        }
    }

    @Test
    public void flutterPagesOpenInTheSecondEngineOnItsOwnChannel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        Results.route(main, "yhp://equip_list", new JSONObject().put("k", "v"));
        Intent page = shadowOf(app).getNextStartedActivity();
        ActivityController<MultiEngineJumpActivity> controller = Robolectric.buildActivity(MultiEngineJumpActivity.class, page).setup();
        MultiEngineJumpActivity second = controller.get();
        // The second page takes over the current channel name, while the channel map keeps an
        // entry for each activity name.
        assertEquals("MultiEngineJumpActivity", FastFlutterPlugin.getChannelName());
        assertTrue(FastFlutterPlugin.getChannels().containsKey("MultiEngineJumpActivity"));
        Object[] answer = new Object[1];
        // The router method takes url and params, with params as a JSON string. Its answer is a
        // JSON string with a success flag.
        second.getFlutterEngine().getDartExecutor().send("fast_flutter", new MethodCall("router",
                Map.of("url", "xrouter://storage/get_files_dir", "params", "{}")), reply(answer));
        assertTrue(new JSONObject((String) answer[0]).getBoolean("success"));
        // Closing the page detaches its engine: the name goes back to the main channel.
        controller.pause().stop().destroy();
        assertEquals("MainActivity", FastFlutterPlugin.getChannelName());
    }

    /**
     * Catches a MethodChannel answer in a one-slot array. success stores the result, error stores
     * only the error code, and notImplemented stores the string notImplemented.
     */
    private static MethodChannel.Result reply(Object[] into) {
        return new MethodChannel.Result() {
            public void success(Object result) { into[0] = result; }
            public void error(String code, String message, Object details) { into[0] = code; }
            public void notImplemented() { into[0] = "notImplemented"; }
        };
    }
}
