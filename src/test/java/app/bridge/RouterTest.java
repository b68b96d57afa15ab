/*
 * Robolectric tests of dispatch through Router.INSTANCE: path and scheme matching of registered
 * actions, PathRouter children, and the single answer of TimeoutRouterCallback. Answers keeps
 * results in a plain list and is read right after open without waiting, so these tests expect the
 * Echo actions to answer synchronously. Router.INSTANCE lasts for the whole run, so registrations
 * persist across tests; each test uses its own scheme or path to keep them apart.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** Collects every answer a route gives. */
    static class Answers implements Router.Callback2 {
        final List<Object[]> results = new ArrayList<>();

        @Override
        public void onResult(boolean success, JSONObject data) {
            results.add(new Object[]{success, data});
        }

        boolean success(int i) {
            return (Boolean) results.get(i)[0];
        }

        JSONObject data(int i) {
            return (JSONObject) results.get(i)[1];
        }
    }

    static class Echo extends ActionBase {
        final String name;

        Echo(String path, String scheme, String name) {
            super(path, scheme);
            this.name = name;
        }

        /**
         * Answers with its own name and the request params nested under "params", so a test can
         * tell which action ran and what it received.
         */
        @Override
        public void handle(RouterRequest request, Router.Callback2 callback) {
            try {
                callback.onResult(true, new JSONObject().put("by", name).put("params", request.getParams()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dispatchesToFirstMatchingHandlerWithParams() throws Exception {
        // The two paths differ in leading and trailing slashes, yet both are expected to match
        // "echo/run". The empty scheme is expected to match any scheme.
        Router.INSTANCE.register(new Echo("/echo/run/", "rtest", "first"));
        Router.INSTANCE.register(new Echo("echo/run", "", "second"));
        Answers answers = new Answers();

        // Both actions match rtest, so the one registered first answers. The query "?x=1" is not
        // part of the path, and params come from the JSON argument (q = 7).
        Router.INSTANCE.open(context, "rtest://echo/run?x=1", new JSONObject().put("q", 7), answers);
        Router.INSTANCE.open(context, "other://echo/run", new JSONObject(), answers);
        Router.INSTANCE.open(context, "rtest://nothing/here", new JSONObject(), answers);

        assertEquals("first", answers.data(0).getString("by"));
        assertEquals(7, answers.data(0).getJSONObject("params").getInt("q"));
        assertEquals("second", answers.data(1).getString("by"));
        assertFalse(answers.success(2));
        assertNull(answers.data(2));
    }

    @Test
    public void pathRouterReachesItsActions() throws Exception {
        PathRouter router = new PathRouter("/ptest", "xrouter");
        // Children use bare names; "/ptest" supplies the first segment of the URL path.
        router.addHandler(new Echo("open", "", "open"));
        router.addHandler(new Echo("close", "", "close"));
        Router.INSTANCE.register(router);
        Answers answers = new Answers();

        Router.INSTANCE.open(context, "xrouter://ptest/close", new JSONObject(), answers);
        Router.INSTANCE.open(context, "xrouter://ptest/open", new JSONObject(), answers);
        Router.INSTANCE.open(context, "xrouter://ptest/missing", new JSONObject(), answers);

        assertEquals("close", answers.data(0).getString("by"));
        assertEquals("open", answers.data(1).getString("by"));
        assertFalse(answers.success(2));
        assertNull(answers.data(2));
    }

    @Test
    public void timeoutCallbackAnswersOnce() {
        Answers late = new Answers();
        Router.TimeoutRouterCallback timed = new Router.TimeoutRouterCallback(1000, late);
        // Advancing the looper past 1000 ms fires the timeout, which answers failure. The real
        // answer after it must be dropped, so the count stays 1.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        timed.onResult(true, new JSONObject());
        assertEquals(1, late.results.size());
        assertFalse(late.success(0));

        Answers early = new Answers();
        JSONObject data = new JSONObject();
        timed = new Router.TimeoutRouterCallback(1000, early);
        // An answer before the deadline passes through as the same object, and the timer that
        // fires later adds nothing.
        timed.onResult(true, data);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(1, early.results.size());
        assertTrue(early.success(0));
        assertSame(data, early.data(0));
    }
}
