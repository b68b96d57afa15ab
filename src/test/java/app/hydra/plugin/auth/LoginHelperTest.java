/*
 * Checks LoginHelper.fetchActivityToken as the login_auth route calls it: it reads the stored
 * login, asks the server's activity-token path under yhp_root_url and answers the token or a
 * refusal. start initialises the SDK and module registry, starts a LocalServer whose answer is
 * read from the answer field on each request, puts its root into the shared params and stores a
 * login through the setting route. fetchToken sets answer before the call and waits one answer.
 */
package app.hydra.plugin.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.bridge.Results;
import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.handler.DeviceModule;
import app.net.http.LocalServer;
import app.sdk.SdkCore;

import java.nio.charset.StandardCharsets;

import lib.common.base.module.ModuleRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private String answer;

    @Before
    public void start() throws Exception {
        SdkCore.init(app);
        ModuleRegistry.INSTANCE.init(app);
        // The handler reads answer when the request comes in, so each fetchToken call can change
        // what the server returns.
        server = new LocalServer().on("/api/activity-token",
                (e, body) -> new Object[]{200, answer.getBytes(StandardCharsets.UTF_8)});
        // The app puts its server root into the shared params at start.
        DeviceModule.instance.getSharedParams().put("yhp_root_url", server.url(""));
        Router.INSTANCE.open(app, "xrouter://setting/set", new JSONObject().put("group", "hydra_login_info")
                .put("key", "key_login_info").put("type", "string").put("value", "{\"urs\":\"u1\"}"), null);
    }

    @After
    public void stop() {
        server.close();
    }

    /** As the app's login_auth route calls it. */
    private Results fetchToken(String body) {
        // Set before the request is made, because the server handler reads it at request time.
        answer = body;
        Results results = new Results();
        LoginHelper.INSTANCE.fetchActivityToken(new RouterRequest(app, "yhp://login_auth"), results);
        return results.await(1);
    }

    @Test
    public void aStoredLoginGetsTheActivityTokenFromTheServer() throws Exception {
        Results token = fetchToken("{\"status\":200,\"result\":{\"token\":\"tk\"}}");
        assertTrue(token.success(0));
        assertEquals("tk", token.data(0).getString("token"));
        String uri = server.hits.get(0).uri;
        // The request is a GET with a query string that includes client_type=android.
        assertTrue(uri, uri.startsWith("/api/activity-token?") && uri.contains("client_type=android"));
    }

    @Test
    public void refusalsShowTheirMessageAndNoLoginAsksForOne() throws Exception {
        assertFalse(fetchToken("{\"status\":401}").success(0));
        // A 401 shows the login prompt as a toast, and the toast comes after the failed answer, so
        // the test waits for it.
        Results.idleUntil(() -> "请先登录游好铺".equals(ShadowToast.getTextOfLatestToast()));
        fetchToken("{\"status\":500,\"result\":{\"msg\":\"busy\"}}");
        // For other statuses the toast shows the server's own msg field.
        Results.idleUntil(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));

        Router.INSTANCE.open(app, "xrouter://setting/delete",
                new JSONObject().put("group", "hydra_login_info").put("key", "key_login_info"), null);
        // With the login deleted the helper answers failure without asking the server, so the body
        // here is never sent.
        assertFalse(fetchToken("unused").success(0));
        assertEquals("请先登录游好铺", ShadowToast.getTextOfLatestToast());
        // Only the two earlier fetches reached the server; the last one made no request.
        assertEquals(2, server.hits.size());
    }
}
