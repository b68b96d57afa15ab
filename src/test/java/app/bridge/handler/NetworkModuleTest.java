package app.bridge.handler;

import static app.bridge.Results.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.bridge.Results;
import app.net.http.LocalServer;
import app.sdk.SdkCore;

import java.nio.charset.StandardCharsets;

import lib.common.base.module.ModuleRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void start() throws Exception {
        SdkCore.init(app);
        ModuleRegistry.INSTANCE.init(app);
        server = new LocalServer()
                .on("/get", (e, body) -> {
                    // The cookie set here is the one the cookie test reads back through
                    // get_cookie.
                    e.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
                    return new Object[]{200, "got".getBytes(StandardCharsets.UTF_8)};
                })
                .on("/echo", (e, body) -> new Object[]{200, body})
                .on("/fail", 500, "down".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * put changes and returns more itself, so the params routed are the caller's object with url
     * and method added.
     */
    private Results request(String path, String method, JSONObject more) throws Exception {
        return route(app, "xrouter://network/request", more.put("url", server.url(path)).put("method", method));
    }

    @Test
    public void requestsGoThroughTheClientAndAnswerTheBodyOrTheCode() throws Exception {
        // On GET the params become the query string; the space in "a b" is sent percent-encoded as
        // %20, not as a plus sign.
        Results get = request("/get", "GET", new JSONObject()
                .put("params", new JSONObject().put("q", "a b")).put("headers", new JSONObject().put("X-A", "1")));
        assertEquals("got", get.data(0).getString("response"));
        LocalServer.Hit hit = server.hits.get(0);
        assertEquals("/get?q=a%20b", hit.uri);
        // The recorded header names are keyed as X-a, so the lookup uses that spelling.
        assertEquals("1", hit.headers.get("X-a").get(0));

        // A body string is sent unchanged with the caller's Content-Type; startsWith tolerates a
        // charset suffix after the type.
        Results json = request("/echo", "POST", new JSONObject().put("body", "{\"k\":1}")
                .put("headers", new JSONObject().put("Content-Type", "application/json")));
        assertEquals("{\"k\":1}", json.data(0).getString("response"));
        assertTrue(server.hits.get(1).headers.get("Content-type").get(0).startsWith("application/json"));
        // With params and no body, a POST sends them form-encoded, so /echo returns a=b.
        Results form = request("/echo", "POST", new JSONObject().put("params", new JSONObject().put("a", "b")));
        assertEquals("a=b", form.data(0).getString("response"));

        // A 500 answers success false with the status in http_code.
        Results failed = request("/fail", "GET", new JSONObject());
        assertFalse(failed.success(0));
        assertEquals(500, failed.data(0).getInt("http_code"));
    }

    @Test
    public void cookiesOfAnswersCanBeReadAndCleared() throws Exception {
        // The first request stores sid; since the cookie has Path=/, get_cookie for the server
        // root returns it.
        request("/get", "GET", new JSONObject());
        JSONObject url = new JSONObject().put("url", server.url("/"));
        JSONArray cookies = route(app, "xrouter://network/get_cookie", url).data(0).getJSONArray("cookie_list");
        assertEquals("sid", cookies.getJSONObject(0).getString("name"));
        assertEquals("s1", cookies.getJSONObject(0).getString("value"));

        assertTrue(route(app, "xrouter://network/clear_cookie", null).success(0));
        // After clear_cookie the list is present but empty. is_available needs no params and
        // answers a boolean.
        assertEquals(0, route(app, "xrouter://network/get_cookie", url).data(0).getJSONArray("cookie_list").length());
        assertTrue(route(app, "xrouter://network/is_available", null).data(0).getBoolean("is_available"));
    }
}
