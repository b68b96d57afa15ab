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

import app.bridge.Results;
import app.bridge.Router;
import app.bridge.handler.DeviceModule;
import app.net.http.LocalServer;
import app.sdk.IdRes;

import com.netease.cbg.fastflutter.FastFlutterActivity;
import com.netease.cbgbase.web.CustomWebActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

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


    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private DartExecutor dart;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openPage() throws Exception {
        // Answers the activity-token path with status 200 and token t1, which the login_auth test
        // expects back in its callback result.
        server = new LocalServer().on("/api/activity-token",
                (e, body) -> new Object[]{200, "{\"status\":200,\"result\":{\"token\":\"t1\"}}".getBytes(StandardCharsets.UTF_8)});
        // Points the shared yhp_root_url param at this server, so requests made during page events
        // reach it; it must be set before any event runs.
        DeviceModule.instance.getSharedParams().put("yhp_root_url", server.url(""));
        // Stores login info with urs u1; the login event test expects exactly this object as its
        // result.
        Results.route(app, "xrouter://setting/set", new JSONObject().put("group", "hydra_login_info")
                .put("key", "key_login_info").put("type", "string").put("value", "{\"urs\":\"u1\"}"));
        // The Dart executor's received calls show what the page forwarded to Flutter, and its send
        // plays Flutter's answer.
        dart = Robolectric.buildActivity(FastFlutterActivity.class).setup().get().getFlutterEngine().getDartExecutor();

        // The router only records a started intent; the next lines build the web screen from it,
        // so the screen gets the extras the router set.
        Router.INSTANCE.open(app, "xrouter://webview/open", new JSONObject().put("url", "https://example.org/page"), null);
        Intent page = shadowOf(app).getNextStartedActivity();
        CustomWebActivity activity = Robolectric.buildActivity(CustomWebActivity.class, page).setup().get();
        webView = activity.findViewById(IdRes.comm_web_view);
        // Events are fed straight to this client rather than through a loaded page.
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void close() {
        server.close();
    }

    /** Loads url in the page and returns the next screen it opened, or null. */
    private Intent load(String url) {
        // Every load fails unless the client claims the URL; links it does not claim are checked
        // directly instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        // Event handling may post to the main looper; idling runs that work first, otherwise the
        // started intent might not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The params of the Flutter page a page event opened. */
    private JSONObject flutterPage(String url, String route) throws Exception {
        String initial = load(url).getStringExtra("initial_route");
        assertTrue(initial, initial.startsWith(route + "?"));
        return new JSONObject(initial.substring(route.length() + 1));
    }

    @Test
    public void pageEventsReachTheirRoutesWithTheirParams() throws Exception {
        // With no query the params are an empty JSON object.
        assertEquals(0, flutterPage("yhp://home", "yhp://home").length());
        // The query key sn is passed on as goods_sn.
        assertEquals("S1", flutterPage("yhp://equip_detail?sn=S1", "yhp://equip_detail").getString("goods_sn"));
        // Percent-encoding is decoded (q=a%20b gives "a b") and numbers stay strings ("2").
        JSONObject list = flutterPage("yhp://equip_list?kind=2&q=a%20b", "yhp://equip_list");
        assertEquals("2", list.getString("kind"));
        assertEquals("a b", list.getString("q"));
        JSONObject order = flutterPage("yhp://order_confirm?goods_sn=S&goods_price=10&goods_count=1&kind_flag=1",
                "yhp://order_confirm");
        assertEquals("S 10 1 1", order.getString("goods_sn") + " " + order.getString("goods_price") + " "
                + order.getString("goods_count") + " " + order.getString("kind_flag"));
        // Only the given order fields are passed, and aggregated_count is not added.
        assertFalse(order.has("aggregated_count"));

        // A toast starts no screen, so load returns null.
        assertNull(load("yhp://toast?text=hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The encoded url is decoded and opened as an ACTION_VIEW intent.
        Intent browser = load("yhp://open_browser?url=https%3A%2F%2Fexample.org%2Fb");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/b", browser.getDataString());
        // open_url starts an in-app web screen with the url and title as extras.
        Intent web = load("yhp://open_url?url=https%3A%2F%2Fexample.org%2Fc&title=C");
        assertEquals("https://example.org/c", web.getStringExtra("key_param_url"));
        assertEquals("C", web.getStringExtra("key_param_title"));

        // Plain https links are not claimed, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/next"));
    }

    @Test
    public void answersReturnToThePageThroughItsCallback() throws Exception {
        // The token comes from the server, so the test polls until the callback script appears.
        load("yhp://login_auth?yhp_callback=onAuth");
        Results.idleUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:onAuth("));
        // The callback gets one JSON argument holding the action without its scheme, the result
        // and status "ok", inside a javascript: URL.
        assertEquals("javascript:onAuth({\"action\":\"login_auth\",\"result\":{\"token\":\"t1\"},\"status\":\"ok\"});",
                shadowOf(webView).getLastEvaluatedJavascript());

        // This answer arrives without polling, and a dotted name such as page.onLogin is accepted.
        load("yhp://login?yhp_callback=page.onLogin");
        assertEquals("javascript:page.onLogin({\"action\":\"login\",\"result\":{\"urs\":\"u1\"},\"status\":\"ok\"});",
                shadowOf(webView).getLastEvaluatedJavascript());

        // Flutter is asked for the params and answers through the web callback route.
        load("yhp://params?yhp_callback=onParams");
        MethodCall asked = dart.receivedCalls("fast_flutter").get(0);
        assertEquals("yhp://params", new JSONObject((String) asked.arguments).getString("action"));
        Map<String, Object> answer = new HashMap<>();
        // Flutter answers by routing to the web callback action, and the value string becomes the
        // callback's result object.
        answer.put("url", "xrouter://webview/web_inner_action_callback");
        answer.put("params", new JSONObject().put("value", "{\"app\":\"yhp\"}").toString());
        dart.send("fast_flutter", new MethodCall("router", answer), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
            }
        });
        Results.idleUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:onParams("));
        assertEquals("javascript:onParams({\"action\":\"params\",\"result\":{\"app\":\"yhp\"},\"status\":\"ok\"});",
                shadowOf(webView).getLastEvaluatedJavascript());

        // A callback name that is no JS identifier is never evaluated.
        load("yhp://login_auth?yhp_callback=alert(1)");
        // The sleep gives background work time to finish and the idle runs what it posted; the
        // last script must still be the onParams one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:onParams("));
    }
}
