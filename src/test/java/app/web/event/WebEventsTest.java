package app.web.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.sdk.IdRes;
import app.sdk.SdkCore;
import app.web.client.UrlInterceptWebViewClient;

import com.netease.cbg.bike.BikeEventBus;
import com.netease.cbgbase.web.CustomWebActivity;
import com.netease.cbgbase.web.WebHookDispatcherFactory;

import java.util.ArrayList;
import java.util.List;

import lib.common.base.module.ModuleRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebEventsTest {

    private static List<RouterRequest> reached;
    private static boolean hooked;

    /**
     * The yhp:// routes as the app's Flutter routes serve them (registered by the app, path "",
     * scheme "yhp"): page routes answer (true), login_auth the token, and login_page and params post
     * their answer to the web callback channel. Claims requests only while a test runs.
     */
    static final ActionBase PAGES = new ActionBase("", "yhp") {
        @Override
        public boolean canHandle(RouterRequest request) {
            return reached != null && super.canHandle(request);
        }

        @Override
        public void handle(RouterRequest request, Router.Callback2 callback) {
            reached.add(request);
            String url = request.getUrl();
            if (url.contains("login_auth")) {
                callback.onResult(true, json("{\"token\":\"t1\"}"));
            } else if (url.startsWith("yhp://login_page") || url.startsWith("yhp://params")) {
                BikeEventBus.instance.post("bike_key_web_callback", "{\"user\":\"u1\"}");
            } else {
                callback.onResult(true, null);
            }
        }
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private WebView webView;
    private WebViewClient client;

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void openPage() throws Exception {
        SdkCore.init(app);
        ModuleRegistry.INSTANCE.init(app);
        Router.INSTANCE.register(PAGES);
        reached = new ArrayList<>();
        if (!hooked) {
            // As the app's hydra setup adds the URL hook to every web view.
            WebHookDispatcherFactory.getInstance().registerProvider(view -> new UrlInterceptWebViewClient());
            hooked = true;
        }
        Router.INSTANCE.open(app, "xrouter://webview/open", new JSONObject().put("url", "https://example.org/page"), null);
        Intent page = shadowOf(app).getNextStartedActivity();
        CustomWebActivity activity = Robolectric.buildActivity(CustomWebActivity.class, page).setup().get();
        webView = activity.findViewById(IdRes.comm_web_view);
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void close() {
        reached = null;
    }

    private RouterRequest load(String url) {
        int before = reached.size();
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
        return reached.size() > before ? reached.get(before) : null;
    }

    @Test
    public void pageEventsReachTheirRoutesWithTheirParams() throws Exception {
        assertEquals("yhp://home", load("yhp://home").getUrl());
        RouterRequest detail = load("yhp://equip_detail?sn=S1");
        assertEquals("yhp://equip_detail", detail.getUrl());
        assertEquals("S1", detail.getParams().getString("goods_sn"));
        JSONObject list = load("yhp://equip_list?kind=2&q=a%20b").getParams();
        assertEquals("2", list.getString("kind"));
        assertEquals("a b", list.getString("q"));
        JSONObject order = load("yhp://order_confirm?goods_sn=S&goods_price=10&goods_count=1&kind_flag=1").getParams();
        assertEquals("S 10 1 1", order.getString("goods_sn") + " " + order.getString("goods_price") + " "
                + order.getString("goods_count") + " " + order.getString("kind_flag"));
        assertFalse(order.has("aggregated_count"));

        assertNull(load("yhp://toast?text=hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        load("yhp://open_browser?url=https%3A%2F%2Fexample.org%2Fb");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/b", browser.getDataString());
        load("yhp://open_url?url=https%3A%2F%2Fexample.org%2Fc&title=C");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/c", web.getStringExtra("key_param_url"));
        assertEquals("C", web.getStringExtra("key_param_title"));

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/next"));
    }

    @Test
    public void answersReturnToThePageThroughItsCallback() throws Exception {
        assertEquals("yhp://login_auth?yhp_callback=onAuth", load("yhp://login_auth?yhp_callback=onAuth").getUrl());
        assertEquals("javascript:onAuth({\"action\":\"login_auth\",\"result\":{\"token\":\"t1\"},\"status\":\"ok\"});",
                shadowOf(webView).getLastEvaluatedJavascript());

        assertEquals("yhp://login_page", load("yhp://login?yhp_callback=page.onLogin").getUrl());
        assertEquals("javascript:page.onLogin({\"action\":\"login\",\"result\":{\"user\":\"u1\"},\"status\":\"ok\"});",
                shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("yhp://params", load("yhp://params?yhp_callback=onParams").getUrl());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:onParams({\"action\":\"params\""));

        // A callback name that is no JS identifier is never evaluated.
        load("yhp://login_auth?yhp_callback=alert(1)");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:onParams("));
    }
}
