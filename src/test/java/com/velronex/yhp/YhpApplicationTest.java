/*
 * Checks under Robolectric what starting YhpApplication leaves behind: the shared params that
 * DeviceModule hands out, the routes reachable through Results.route, the web hooks a WebView
 * dispatcher receives, and the crash reports kept for upload. Two tests call onCreate again and
 * then read the same objects, so they check what a repeat start changes and what it must leave
 * alone.
 */
package com.velronex.yhp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import app.bridge.Results;
import app.bridge.handler.DeviceModule;
import app.hydra.plugin.HydraSdk;

import com.netease.cbgbase.web.WebHookDispatcherFactory;
import com.velronex.yhp.setting.SettingStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest names YhpApplication: Robolectric has started the app before each test. */
@RunWith(RobolectricTestRunner.class)
public class YhpApplicationTest {
    /**
     * JUnit makes a new instance for each test, so both fields are read afresh from the
     * application that was started for that test.
     */
    private final YhpApplication app = (YhpApplication) RuntimeEnvironment.getApplication();
    /**
     * The map is kept by reference, and assertions made after a second onCreate read through it.
     * Those assertions therefore rely on a start writing into this same map rather than replacing
     * it.
     */
    private final Map<String, Object> shared = DeviceModule.instance.getSharedParams();

    @Test
    public void appStartRegistersTheRoutesAndSharedParams() throws Exception {
        assertEquals("yhp", shared.get("app_type"));
        assertEquals("http://127.0.0.1:18080", shared.get("yhp_root_url"));
        assertEquals("http://127.0.0.1:18081", shared.get("ad_root_url"));
        // Every value is compared as a String, including the release flag and the version code.
        assertEquals("true", shared.get("is_release"));
        assertEquals("official", shared.get("app_channel"));
        assertEquals("official", shared.get("app_origin_channel"));
        assertEquals("1041", shared.get("app_version_code"));
        // Only presence is checked; this test does not fix the session id's value.
        assertNotNull(shared.get("session_id"));
        // Tracing is expected to be off after start, yet the trace/send route below must still
        // report success.
        assertFalse(HydraSdk.INSTANCE.getTraceEnabled());

        // ModuleRegistry's modules, HydraSdk's routes (with the tracker's trace callback), FlutterRoutes, the app's routes.
        assertTrue(Results.route(app, "xrouter://storage/get_files_dir", new JSONObject()).success(0));
        // The trace route is given a project and an event name and is expected to succeed even
        // though tracing is off.
        assertTrue(Results.route(app, "xrouter://trace/send", new JSONObject().put("project", "yhp").put("name", "start")).success(0));
        // This route is expected to report failure when called with the app as context and empty
        // params.
        assertFalse(Results.route(app, "xrouter://epay/upgrade_identity", new JSONObject()).success(0));
        assertTrue(Results.route(Robolectric.buildActivity(Activity.class).setup().get(), "yhp://home", new JSONObject()).success(0));
        assertTrue(Results.route(app, "xrouter://crash/upload", new JSONObject()).success(0));
        assertTrue(Results.route(app, "xrouter://new_version/check", new JSONObject()).success(0));
        // The web hooks: URL intercept, user agent, cookies; a second start adds none.
        app.onCreate();
        List<String> hooks = new ArrayList<>();
        // A dispatcher made for a fresh WebView lists the hooks registered so far, and only their
        // simple class names are kept.
        for (Object hook : WebHookDispatcherFactory.getInstance().createDispatcher(new WebView(app)).getHooks()) {
            hooks.add(hook.getClass().getSimpleName());
        }
        // retainAll drops any other hooks and keeps these three in registration order. The
        // equality check below therefore tests both order and count: a hook added twice would
        // leave a list of four.
        hooks.retainAll(Arrays.asList("UrlInterceptWebViewClient", "UserAgentWebClient", "CookieWebViewClient"));
        assertEquals(Arrays.asList("UrlInterceptWebViewClient", "UserAgentWebClient", "CookieWebViewClient"), hooks);
    }

    @Test
    public void theFirstChannelStaysTheOriginChannel() {
        // The stored last channel is set before the restart, so onCreate sees store_a as the
        // earlier channel.
        SettingStore.INSTANCE.getLastChannelSetting().set("store_a");
        app.onCreate();
        // The origin channel takes the stored store_a, while the current channel stays official.
        assertEquals("store_a", shared.get("app_origin_channel"));
        assertEquals("official", shared.get("app_channel"));
    }

    @Test
    public void closeAndCrashUploadRoutes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the application as context there is no activity to close, so failure is expected.
        // With a real Activity the route succeeds and the activity starts finishing.
        assertFalse(Results.route(app, "xrouter://activity/close", new JSONObject()).success(0));
        assertTrue(Results.route(activity, "xrouter://activity/close", new JSONObject()).success(0));
        assertTrue(activity.isFinishing());

        // The uncaught exception goes to the default handler on the dying thread. join waits for
        // that handler, so the report exists before the upload route is called.
        Thread crashed = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashed.start();
        crashed.join();
        JSONObject reports = Results.route(app, "xrouter://crash/upload", new JSONObject()).data(0);
        assertEquals(1, reports.getJSONArray("crash_list").length());
        assertTrue(reports.getJSONArray("crash_list").getString(0).contains("boom"));
        // Reports are handed out once: the first upload returns 1 crash and the next returns 0.
        assertEquals(0, Results.route(app, "xrouter://crash/upload", new JSONObject()).data(0).getJSONArray("crash_list").length());
    }
}
