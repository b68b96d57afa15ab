package app.bridge.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.bridge.Router;

import lib.common.base.module.ModuleRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingBridgeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private JSONObject last;
    /**
     * Only the latest answer is kept, and route resets last to null before each call so a call
     * without an answer cannot return an older result.
     */
    private boolean lastSuccess;

    @Before
    public void register() {
        ModuleRegistry.INSTANCE.init(context);
    }

    private JSONObject route(String action, JSONObject params) {
        last = null;
        Router.INSTANCE.open(context, "xrouter://setting/" + action, params, (success, data) -> {
            lastSuccess = success;
            last = data;
        });
        return last;
    }

    private JSONObject params(String group, String key, String type) throws Exception {
        return new JSONObject().put("group", group).put("key", key).put("type", type);
    }

    @Test
    public void setGetDeleteEachType() throws Exception {
        // Each supported type is stored once; only the last set is checked for success, and the
        // reads below prove the others.
        route("set", params("g", "i", "int").put("value", 3));
        // 1L << 40 is beyond int range, so the long must survive storage without being truncated.
        route("set", params("g", "l", "long").put("value", 1L << 40));
        route("set", params("g", "s", "string").put("value", "text"));
        route("set", params("g", "b", "bool").put("value", true));
        // string_set takes a JSON array and is stored as a Java Set, which the direct
        // SharedPreferences read confirms.
        route("set", params("g", "ss", "string_set").put("value", new JSONArray().put("a")));
        assertTrue(lastSuccess);

        assertEquals(3, route("get", params("g", "i", "int")).getInt("value"));
        assertEquals(1L << 40, route("get", params("g", "l", "long")).getLong("value"));
        assertEquals("text", route("get", params("g", "s", "string")).getString("value"));
        assertTrue(route("get", params("g", "b", "bool")).getBoolean("value"));
        assertEquals("[\"a\"]", route("get", params("g", "ss", "string_set")).getJSONArray("value").toString());
        SharedPreferences prefs = context.getSharedPreferences("g", Context.MODE_PRIVATE);
        assertEquals(Collections.singleton("a"), prefs.getStringSet("ss", null));

        // After delete the key is gone from the file, and get falls back to the default given in
        // the call; a key never set takes the same path.
        route("delete", params("g", "s", "string"));
        assertTrue(lastSuccess);
        assertFalse(prefs.contains("s"));
        assertEquals("fallback", route("get", params("g", "s", "string").put("default", "fallback")).getString("value"));
        assertEquals(9, route("get", params("g", "unset", "int").put("default", 9)).getInt("value"));
    }

    @Test
    public void badTypeAndMissingGroupTakeTheErrorPath() throws Exception {
        // float is not a known type: set still answers true but writes nothing, and get answers
        // without a value field.
        route("set", params("g2", "k", "float").put("value", 1.5));
        assertTrue(lastSuccess);
        assertTrue(context.getSharedPreferences("g2", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(route("get", params("g2", "k", "float")).has("value"));

        // With an empty group the stored value does not come back: the later get returns the
        // default, not "lost".
        route("set", params("", "k", "string").put("value", "lost"));
        assertEquals("def", route("get", params("", "k", "string").put("default", "def")).getString("value"));
    }
}
