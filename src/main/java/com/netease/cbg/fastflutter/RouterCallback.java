/*
 * Receives a route result from Router, merges it into the response object shared with
 * FastFlutterPlugin, and pushes it to Dart when the plugin has already replied with a random id.
 */
package com.netease.cbg.fastflutter;

import app.bridge.Router;

import kotlin.jvm.internal.Ref;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class RouterCallback implements Router.Callback2 {
    final Ref.ObjectRef response;

    public void onResult(boolean success, JSONObject data) {
        // Holding the shared object's lock keeps this merge from interleaving with the plugin's
        // check for success.
        synchronized((JSONObject) this.response.element) {
            try {
                if (data != null) {
                    Iterator keys = data.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            ((JSONObject) this.response.element).put(key, data.get(key));
                        }
                    }
                }

                ((JSONObject) this.response.element).put("success", success);
            } catch (JSONException e) {
                throw rethrow(e);
            }

            // The id exists only if the plugin replied before this callback ran, so Dart is
            // waiting for this push; a synchronous result was already returned and is not pushed
            // again.
            if (((JSONObject) this.response.element).has("data_random_id")) {
                FastFlutterPlugin.Companion.getMainHandler().post((Runnable) (new Runnable() {
                    public final void run() {
                        // The response is read when the runnable runs on the main thread and is
                        // sent through the static methodChannel.
                        FastFlutterPlugin.Companion.getMethodChannel().invokeMethod("handle_router_data", response.element.toString());
                    }
                }));
            }


        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    RouterCallback(Ref.ObjectRef response) {
        this.response = response;
    }
}
