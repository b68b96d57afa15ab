/*
 * Holds one routing request: the Android context, the original url, a resolved url that starts
 * equal to it, and a JSON parameter object that callers grow with addParams before handing the
 * request to router handlers.
 */
package app.bridge;

import android.content.Context;

import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Just a request, do some store here
 */
public final class RouterRequest {

    private Context context;
    private String url;
    private JSONObject params;
    private String resolvedUrl;

    static {
        new Companion(null);
    }

    public RouterRequest(Context context, String url) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.context = context;
        this.url = url;
        // params starts empty rather than null, so getParams and addParams never need a null
        // check.
        this.params = new JSONObject();
        this.resolvedUrl = this.url;
    }

    public final Context getContext() {
        return context;
    }

    public final String getResolvedUrl() {
        return resolvedUrl;
    }

    public final JSONObject getParams() {
        return params;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Copies every key of json into params, so a later value replaces an earlier one: params {a:1}
     * plus {a:2,b:3} gives {a:2,b:3}. A null json is ignored, a key whose get fails is logged and
     * skipped, and this is returned for chaining.
     */
    public final RouterRequest addParams(JSONObject json) {
        if (null != json) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    params.put(key, json.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
