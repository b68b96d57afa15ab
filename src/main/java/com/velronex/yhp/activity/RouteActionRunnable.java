/*
 * Runs on the main thread to pass one deep-link route to the Flutter side as a
 * "handle_inner_action" call with a JSON string payload.
 */
package com.velronex.yhp.activity;

import com.netease.cbg.fastflutter.FastFlutterPlugin;

import kotlin.jvm.internal.Ref;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

final class RouteActionRunnable implements Runnable {
    /**
     * Shared holder whose element is read when run executes, not when the runnable is created.
     */
    final Ref.ObjectRef<String> route;


    RouteActionRunnable(Ref.ObjectRef<String> route) {
        this.route = route;
    }

    @Override
    public final void run() {
        try {
            MethodChannel channel = FastFlutterPlugin.Companion.getMethodChannel();
            // If no method channel exists yet, the route is dropped without retry.
            if(channel != null) {
                channel.invokeMethod("handle_inner_action", (new JSONObject()).put("action", (String)this.route.element).toString());
            }
        } catch (Throwable throwable) {
            // The checked JSONException from put escapes unwrapped.
            throw rethrow(throwable);
        }

    }

    // rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
