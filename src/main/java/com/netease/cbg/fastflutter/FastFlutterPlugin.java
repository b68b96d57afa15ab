/*
 * Serves the "fast_flutter" method channel, opening native routes on request and answering Dart
 * either at once or later with a push. Attaching to an engine creates the channel, stores it in a
 * static map under the current channel name and makes it the static methodChannel that
 * RouterCallback pushes through. For a "router" call, the plugin and RouterCallback share one
 * response JSONObject and both lock it. A result that arrives after the reply is delivered through
 * "handle_router_data" and matched by a random id.
 */
package com.netease.cbg.fastflutter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.bridge.Router;
import app.platformview.AuthPlatformViewFactory;

import com.netease.cbgbase.common.ActivityLifecycleHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class FastFlutterPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
    /**
     * Static, so the channel from whichever engine attached last, or the one restoreMethodChannel
     * chose, is where all later router pushes go.
     */
    @NotNull
    public static MethodChannel methodChannel;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    @NotNull
    private static final HashMap<String, MethodChannel> channels = new HashMap();
    /**
     * Key under which the next attached channel is stored; restoreMethodChannel also reads it to
     * pick a stored channel.
     */
    @NotNull
    private static String channelName = "MainActivity";
    private Context context;

    public void onAttachedToEngine(@NotNull FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // The attached plugin handles the channel, so onMethodCall can fall back to its application
        // context when no activity is in front.
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "fast_flutter");
        channel.setMethodCallHandler((MethodChannel.MethodCallHandler) this);
        this.context = binding.getApplicationContext();
        // A second engine attaching under the same name replaces the earlier entry in the map.
        channels.put(channelName, channel);
        Object stored = channels.get(channelName);
        if (stored == null) {
            Intrinsics.throwNpe();
        }

        methodChannel = (MethodChannel) stored;

        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(binaryMessenger, "binding.binaryMessenger");
        binding.getPlatformViewRegistry().registerViewFactory("platform_web_view", new AuthPlatformViewFactory(binaryMessenger));
    }

    public void onDetachedFromEngine(@NotNull FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // Only resets the name to its default; the stored channels and methodChannel stay as they
        // are.
        channelName = "MainActivity";
    }

    public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");

        if (Intrinsics.areEqual(call.method, "router")) {
            final Ref.ObjectRef response = new Ref.ObjectRef();
            response.element = new JSONObject();

            Router router = Router.INSTANCE;
            ActivityLifecycleHandler lifecycleHandler = ActivityLifecycleHandler.getInstance();
            Intrinsics.checkNotNullExpressionValue(lifecycleHandler, "ActivityLifecycleHandler.getInstance()");
            // Prefers the context ActivityLifecycleHandler reports as current and falls back to
            // the application context saved at attach time; with neither, the call fails with a
            // NullPointerException.
            Context currentContext = lifecycleHandler.getCurrentContext();
            if (currentContext == null) {
                currentContext = this.context;
                if (currentContext == null) {
                    Intrinsics.throwNpe();
                }
            }

            Context context = (Context)currentContext;
            // The url argument is required; a call without it throws instead of replying.
            Object urlArg = call.argument("url");
            if (urlArg == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkNotNullExpressionValue(urlArg, "call.argument<String>(\"url\")!!");
            String url = (String)urlArg;

            Router.Callback2 callback = new RouterCallback(response);
            JSONObject params = this.parseParams(call);
            router.open(context, url, params, callback);

            // Locking the same object that RouterCallback locks decides the reply. If the callback
            // already stored success, Dart gets the full result now. Otherwise a random id is
            // stored and returned, and the callback, seeing that id, pushes the result later.
            synchronized ((JSONObject) response.element) {
                if (!((JSONObject)response.element).has("success")) {
                    // A route that finishes synchronously yields {"success":true,...} directly;
                    // one that finishes later first yields only {"data_random_id":id}, and the
                    // same id then arrives inside the pushed data.
                    String randomId = UUID.randomUUID().toString();
                    try {
                        ((JSONObject)response.element).put("data_random_id", randomId);
                    } catch (JSONException e) {
                        throw rethrow(e);
                    }
                }

                result.success(((JSONObject)response.element).toString());
            }
        } else if (Intrinsics.areEqual(call.method, "getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @NotNull
    public static final String getChannelName() {
        return channelName;
    }

    public static final void setChannelName(@NotNull String name) {
        channelName = name;
    }

    @NotNull
    public static final HashMap getChannels() {
        // Returns the live map itself, so callers can add or replace stored channels.
        return channels;
    }

    @NotNull
    public static final MethodChannel getMethodChannel() {
        return methodChannel;
    }

    public static final void setMethodChannel(@NotNull MethodChannel channel) {
        methodChannel = channel;
    }

    @NotNull
    public static final Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Accepts params only as a JSON string. Null or "" gives an empty object; a malformed string
     * or a non-string value is printed and also gives an empty object, so routing goes on with no
     * parameters.
     */
    private final JSONObject parseParams(MethodCall call) {
        try {
            String params = (String) call.argument("params");
            if (params != null && !Intrinsics.areEqual("", params)) {
                return new JSONObject(params);
            } else {
                return new JSONObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type lets callers write throw rethrow(e) and satisfy the compiler; the method
        // never returns, and the unchecked cast lets a JSONException leave methods that do not
        // declare it.
        throw (T) thrown;
    }

    public static final class Companion {

        @NotNull
        public final HashMap<String, MethodChannel> getChannels() {
            return FastFlutterPlugin.getChannels();
        }

        @NotNull
        public final MethodChannel getMethodChannel() {
            // Throws UninitializedPropertyAccessException instead of returning null when no engine
            // has attached and nothing was set.
            MethodChannel channel = FastFlutterPlugin.getMethodChannel();
            if (channel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("methodChannel");
            }

            return channel;
        }

        public final void setMethodChannel(@NotNull MethodChannel channel) {
            Intrinsics.checkNotNullParameter(channel, "<set-?>");
            FastFlutterPlugin.setMethodChannel(channel);
        }

        @NotNull
        public final Handler getMainHandler() {
            return FastFlutterPlugin.getMainHandler();
        }

        @NotNull
        public final String getChannelName() {
            return FastFlutterPlugin.getChannelName();
        }

        public final void setChannelName(@NotNull String channelName) {
            FastFlutterPlugin.setChannelName(channelName);
        }

        /**
         * Points methodChannel back at the channel stored under the current name, for example
         * after setChannelName. If none was ever set, or none is stored under that name, the
         * exception is printed and methodChannel keeps its old value.
         */
        public final void restoreMethodChannel() {
            try {
                if (this.getMethodChannel() == null) {
                    return;
                }

                Object stored = this.getChannels().get(this.getChannelName());
                if (stored == null) {
                    Intrinsics.throwNpe();
                }

                this.setMethodChannel((MethodChannel) stored);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

    }
}
