/*
 * Serves the network routes: an HTTP request built from bridge parameters, clearing and reading
 * cookies through CookieStore, and a connectivity check. sendRequest turns the params, body and
 * headers fields into an HttpRequest, enqueues it on HttpClient2 and returns at once. The reply
 * comes later through NetworkCallback.
 */
package app.bridge.handler;

import android.text.TextUtils;
import android.util.Log;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;
import app.net.http.HttpClient2;
import app.net.http.cookie.CookieStore;
import app.net.http.request.HttpRequest;
import app.util.JsonUtils;
import app.util.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class NetworkModule extends PathRouter {

    public static final NetworkModule instance = new NetworkModule();

    private NetworkModule() {
        super("network", "xrouter");
    }

    /**
     * Only url is required; a missing url throws JSONException, rethrown as RuntimeException,
     * before anything is sent. method defaults to GET and is compared case-sensitively, so "get"
     * neither appends query parameters nor counts as POST.
     */
    public final void sendRequest(RouterRequest requset, final Router.Callback2 callback) {
        try {
            Intrinsics.checkNotNullParameter(requset, "request");

            Ref.ObjectRef url = new Ref.ObjectRef<>();

            url.element = requset.getParams().getString("url");
            String method = requset.getParams().optString("method", "GET");
            JSONObject body1 = requset.getParams().optJSONObject("params");
            String body = requset.getParams().optString("body");
            JSONObject headers = requset.getParams().optJSONObject("headers");
            HashMap<String, String> params = new HashMap<>();
            // Each value in the params object is read with getString, which turns numbers and
            // booleans into their string form, so params becomes a flat string map.
            if (body1 != null) {
                Iterator keys = body1.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        params.put(key, body1.getString(key));
                    }

                }
            }

            // For GET, the params go into the URL, and the url holder is updated so the request
            // below uses the new URL.
            if (Intrinsics.areEqual(method, "GET")) {
                url.element = JsonUtils.appendParams((String) url.element, params);
            }

            Log.d("flutter", "handRequest" + (String) url.element);


            // The request is built from the final URL string, after any GET parameters have been
            // appended.
            HttpRequest request = new NetworkCallback(callback, url, (String) url.element);
            // For POST, a non-empty raw body takes precedence and params are then ignored; the
            // body's content type comes from the Content-Type header if one is given. Methods
            // other than GET and POST send neither params nor body.
            if (Intrinsics.areEqual(method, "POST")) {
                if (!TextUtils.isEmpty(body)) {
                    request.setBody(headers != null ? headers.optString("Content-Type") : null, body);
                } else {
                    request.setParams(params);
                }
            }

            // Every header, Content-Type included, is also added to the request as a header.
            if (headers != null) {
                Iterator headerKeys = headers.keys();
                Intrinsics.checkExpressionValueIsNotNull(headerKeys, "headers.keys()");

                while (headerKeys.hasNext()) {
                    String name = (String) headerKeys.next();
                    request.addHeader(name, headers.optString(name));
                }
            }

            HttpClient2.getInstance().enqueue2(request);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    static {
        instance.addHandler(new ActionBase("request") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                NetworkModule.instance.sendRequest(request, callback);
            }

        });
        instance.addHandler(new ActionBase("clear_cookie") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                CookieStore.getInstance().clear();
                if (callback != null) {
                    callback.onResult(true, null);
                }

            }

        });
        instance.addHandler(new ActionBase("get_cookie") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    Intrinsics.checkNotNullParameter(request, "request");
                    // Only the name and value of each cookie found for url are returned. With no
                    // cookies, the reply still succeeds with an empty cookie_list.
                    String url = request.getParams().getString("url");
                    JSONArray cookies = new JSONArray();
                    List list = CookieStore.getInstance().getCookies(url);
                    if (list != null) {
                        Iterator iterator = list.iterator();

                        while (iterator.hasNext()) {
                            Cookie cookie = (Cookie) iterator.next();
                            cookies.put((new JSONObject())
                                    .put("name", cookie.name())
                                    .put("value", cookie.value())
                            );
                        }
                    }
                    if (callback != null) {
                        callback.onResult(true, (new JSONObject()).put("cookie_list", cookies));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

        });
        instance.addHandler(new ActionBase("is_available") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    Intrinsics.checkNotNullParameter(request, "request");
                    boolean isAvailable = NetworkUtils.isNetworkAvailable(request.getContext());
                    if (callback != null) {
                        // Success is always true here; the connectivity answer is in is_available.
                        callback.onResult(true, (new JSONObject()).put("is_available", isAvailable));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

        });
    }
}
