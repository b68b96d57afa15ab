package com.velronex.yhp.activity;

import com.netease.cbg.fastflutter.FastFlutterPlugin;

import d.v.d.n;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

final class RouteActionRunnable implements Runnable {
    final n<String> route;


    RouteActionRunnable(n<String> route) {
        this.route = route;
    }

    @Override
    public final void run() {
        try {
            MethodChannel channel = FastFlutterPlugin.companion.getMethodChannel();
            if(channel != null) {
                // If no channel is attached, the action is dropped without a retry.
                channel.invokeMethod("handle_inner_action", (new JSONObject()).put("action", (String)this.route.Q).toString());
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged; the JSON exception is not wrapped.
            throw rethrow(throwable);
        }

    }

    // rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
