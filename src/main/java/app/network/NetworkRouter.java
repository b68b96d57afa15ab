/*
 * Builds network requests and sends them through the app Router as a single object. joinUrl puts
 * one slash between a base URL and a path. requestWithMethod looks up the cookie for the root URL
 * in the shared device parameters and copies the allowed shared parameters onto the URL as query
 * parameters. It then packs headers, URL and method into a JSON object and opens the internal
 * network route with the caller's callback.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import app.bridge.Router;
import app.bridge.handler.DeviceModule;
import app.net.http.cookie.CookieStore;
import app.util.JsonUtils;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class NetworkRouter {
    public static final NetworkRouter INSTANCE;
    private static final List<String> allowedHeaders;
    private NetworkRouter() {}

    static {
        INSTANCE = new NetworkRouter();
        // Only shared-parameter keys in this list are copied into the request's query parameters.
        allowedHeaders = CollectionsKt.listOf(new String[] {"fingerprint", "client_type", "app_version", "app_version_code", "device_name", "os_name", "os_version", "os_version_code", "package_name", "app_type"});
    }

    public final String joinUrl(String url, String path) {
        String result = url;
        // Adjusts the slash only when both parts are non-empty; e.g. "a/" with "/b" gives "a" +
        // "/b" = "a/b", "a" with "b" gives "a/" + "b", and "a/" with "b" is left as "a/b".
        if ((TextUtils.isEmpty(url) ^ true) && (true ^ TextUtils.isEmpty(path))) {
            if (url.endsWith("/") && path.startsWith("/")) {
                result = url.substring(0, url.length() - 1);
            } else if (!url.endsWith("/") && !path.startsWith("/")) {
                result = url + "/";
            }
        }
        return result + path;
    }

    public final void request(Context context, String url, Router.Callback2 callback) {
        requestWithMethod(context, url, "", callback);
    }

    public final void requestWithMethod(Context context, String url, String method, Router.Callback2 callback) {
        try {
            CookieStore cookieStore = CookieStore.getInstance();
            // Root URL for the cookie lookup; null when the shared parameters have no such entry.
            Object tmp = DeviceModule.instance.getSharedParams().get("yhp_root_url");
            String cookie = cookieStore.getCookie(tmp != null ? tmp.toString() : null, "");
            JSONObject header = new JSONObject();
            header.put("", cookie);
            HashMap params = new HashMap();
            Iterator iterator = DeviceModule.instance.getSharedParams().entrySet().iterator();
            // The outer loop body runs once: the inner loop drains the iterator and the method
            // then returns.
            while (true) {
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    if (allowedHeaders.contains(entry.getKey())) {
                        Object result = entry.getValue();
                        // Entries with null values are skipped; other values are sent as their
                        // toString form.
                        if (result != null) {
                            params.put(entry.getKey(), result.toString());
                        }
                    }
                }
                // tmp is reused to hold the URL with the collected parameters appended.
                tmp = JsonUtils.appendParams(url, params);
                JSONObject jSONObject = (new JSONObject()).put("headers", header).put("url", tmp).put("method", method);
                Router.INSTANCE.open(context, "xrouter://network/request", jSONObject, callback);
                return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, so this throw only satisfies the compiler; the original
            // throwable reaches the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
