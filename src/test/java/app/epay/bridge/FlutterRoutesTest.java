package app.epay.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Observer;

import app.bridge.Results;
import app.bridge.Router;

import com.netease.cbg.bike.BikeEventBus;
import com.netease.cbg.fastflutter.FastFlutterActivity;
import com.velronex.yhp.activity.MultiEngineJumpActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterRoutesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> webCallbacks = new ArrayList<>();
    /**
     * Kept in a field so that stop can remove the very instance that start registered; a new
     * method reference would not match it.
     */
    private final Observer<Object> observer = webCallbacks::add;
    private FastFlutterActivity activity;
    private DartExecutor dart;

    @Before
    public void start() {
        // The activity has to be set up first, so that its Flutter engine exists before the
        // DartExecutor is read.
        activity = Robolectric.buildActivity(FastFlutterActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        BikeEventBus.instance.observe("bike_key_web_callback", observer);
    }

    @After
    public void stop() {
        BikeEventBus.instance.removeObserver("bike_key_web_callback", observer);
    }

    private void storeLogin(String value) throws Exception {
        // Writes into the same setting group and key that login_page reads; an empty value counts
        // as no login.
        Results.route(app, "xrouter://setting/set", new JSONObject().put("group", "hydra_login_info")
                .put("key", "key_login_info").put("type", "string").put("value", value));
    }

    @Test
    public void pageRoutesOpenAFlutterPageWithTheirRoute() throws Exception {
        Results opened = Results.route(activity, "yhp://equip_detail", new JSONObject().put("goods_sn", "s1"));
        assertTrue(opened.success(0));
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The app start opens the pages in the second-engine activity.
        assertEquals(MultiEngineJumpActivity.class.getName(), page.getComponent().getClassName());
        // The page route is the action followed by its parameters as JSON, and it is put in both
        // the initial_route and route extras.
        assertEquals("yhp://equip_detail?{\"goods_sn\":\"s1\"}", page.getStringExtra("initial_route"));
        assertEquals("yhp://equip_detail?{\"goods_sn\":\"s1\"}", page.getStringExtra("route"));
        assertTrue(Results.route(activity, "yhp://order_confirm", new JSONObject()).success(0));
        // An unknown page is answered with failure rather than opening an empty page.
        assertFalse(Results.route(activity, "yhp://no_such_page", new JSONObject()).success(0));
    }

    @Test
    public void innerActionsGoToFlutterAndItsAnswerToTheWeb() throws Exception {
        // A null collector: these actions send no answer back, so the test waits on the Dart side
        // instead.
        Router.INSTANCE.open(app, "yhp://params", new JSONObject(), null);
        Router.INSTANCE.open(app, "yhp://log", new JSONObject().put("tid", "app_push"), null);
        // Both calls arrive asynchronously on the fast_flutter channel, in the order they were
        // opened.
        Results.idleUntil(() -> dart.receivedCalls("fast_flutter").size() == 2);
        MethodCall params = dart.receivedCalls("fast_flutter").get(0);
        assertEquals("handle_inner_action", params.method);
        // The arguments are a JSON string, and its action field is the full route.
        assertEquals("yhp://params", new JSONObject((String) params.arguments).getString("action"));
        assertEquals("yhp://log", new JSONObject((String) dart.receivedCalls("fast_flutter").get(1).arguments).getString("action"));

        // Flutter answers the web page through the web callback route.
        Router.INSTANCE.open(app, "xrouter://webview/web_inner_action_callback", new JSONObject().put("value", "{\"ok\":1}"), null);
        // The value is passed to the bus observers unchanged, as a string.
        Results.idleUntil(() -> webCallbacks.size() == 1);
        assertEquals("{\"ok\":1}", webCallbacks.get(0));
    }

    @Test
    public void loginPagePostsTheStoredLoginOrOpensTheLoginPage() throws Exception {
        storeLogin("{\"urs\":\"u1\",\"ctime\":5,\"accounts\":[]}");
        Router.INSTANCE.open(app, "yhp://login_page", new JSONObject(), null);
        Results.idleUntil(() -> webCallbacks.size() == 1);
        // Only urs from the stored login is posted; ctime and the account list are left out.
        assertEquals("{\"urs\":\"u1\"}", webCallbacks.get(0));

        storeLogin("");
        // With no stored login the route opens the login page instead, with web_callback set in
        // its route.
        assertTrue(Results.route(activity, "yhp://login_page", new JSONObject()).success(0));
        assertEquals("yhp://login_page?{\"web_callback\":true}",
                shadowOf(activity).getNextStartedActivity().getStringExtra("initial_route"));
        // login_auth goes to the login helper, which has no login to ask a token for.
        assertFalse(Results.route(activity, "yhp://login_auth?yhp_callback=cb", new JSONObject()).success(0));
    }
}
