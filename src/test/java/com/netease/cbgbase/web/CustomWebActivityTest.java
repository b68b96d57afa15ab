/*
 * Opens CustomWebActivity from an intent and checks that it loads the url extra, shows the title
 * extra, and hands its web view to each registered hook provider. Page events then flow through
 * the installed WebViewClient to the hook. Whitelisted external schemes open as ACTION_VIEW
 * intents, and calls on the "Android" JavaScript interface reach the hook's onJsConfirm once the
 * main looper runs.
 */
package com.netease.cbgbase.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import app.sdk.IdRes;
import app.sdk.SdkCore;

import com.netease.cbgbase.web.intercept.BaseWebClient;
import com.netease.cbgbase.web.intercept.ExternalSchemeHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomWebActivityTest {

    /** A hook the way the app registers its own: it records the events it is given. */
    static class RecordingHook extends BaseWebClient {
        /**
         * Events are kept in arrival order so the test can check them by index.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onPageFinished(String url) {
            events.add("finished " + url);
        }

        @Override
        public boolean onJsConfirm(String method, String params) {
            events.add("js " + method + " " + params);
            // Returning true reports the call as handled.
            return true;
        }
    }

    @Test
    public void theScreenLoadsItsUrlAndPassesPageEventsToTheHooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.init(app);
        // Whitelisting yhpapp lets the client open that scheme externally below.
        ExternalSchemeHandler.sharedWhitelist.add("yhpapp");
        RecordingHook hook = new RecordingHook();
        List<Object> hookedViews = new ArrayList<>();
        // The provider is registered before the activity is built; it is given the new web view,
        // which the test records.
        WebHookDispatcherFactory.getInstance().registerProvider(view -> {
            hookedViews.add(view);
            return hook;
        });

        Intent intent = new Intent(app, CustomWebActivity.class)
                .putExtra("key_param_url", "https://example.com/a")
                .putExtra("key_param_title", "A");
        CustomWebActivity activity = Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
        CustomWebView webView = activity.findViewById(IdRes.comm_web_view);
        ShadowWebView shadow = shadowOf(webView);

        assertEquals("https://example.com/a", shadow.getLastLoadedUrl());
        assertEquals("A", activity.getTitle().toString());
        // The provider was given the screen's own web view.
        assertEquals(webView, hookedViews.get(0));

        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(webView, "https://example.com/a");
        assertEquals("finished https://example.com/a", hook.events.get(0));

        // The whitelisted scheme is claimed rather than loaded in the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yhpapp://open/home"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("yhpapp://open/home", opened.getDataString());

        Object bridge = shadow.getJavascriptInterface("Android");
        // Reflection finds loadMethod on the bridge's own class, and setAccessible allows the call
        // even if it is not public.
        Method loadMethod = bridge.getClass().getDeclaredMethod("loadMethod", String.class, String.class);
        loadMethod.setAccessible(true);
        loadMethod.invoke(bridge, "close", "{}");
        // Idling runs any work the call posted, and only then is the hook's second event checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("js close {}", hook.events.get(1));
    }
}
