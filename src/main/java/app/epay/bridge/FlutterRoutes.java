/*
 * Registers URL actions on one shared router and turns most of them into Flutter screens. The
 * static block adds every action to the singleton once, when the class first loads. Page actions
 * all go through startFlutterPage, which builds a route from the request and launches the
 * configured Flutter activity with a new engine. The log and params actions instead send an inner
 * action to the running Flutter side over the plugin method channel. The login actions go through
 * LoginHelper, either fetching a token or posting login data on the event bus.
 */
package app.epay.bridge;

import android.content.Intent;

import app.util.HandlerUtils;
import app.hydra.plugin.auth.LoginHelper;
import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;

import com.netease.cbg.bike.BikeEventBus;
import com.netease.cbg.fastflutter.FastFlutterActivity;
import com.netease.cbg.fastflutter.FastFlutterPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class FlutterRoutes extends PathRouter {

    /**
     * Shared by every startFlutterPage call; setActivityClass replaces it for all later launches,
     * not for pages already started.
     */
    private static Class<? extends FlutterActivity> activityClass = FastFlutterActivity.class;

    /**
     * Static initializers run in textual order, so this instance exists before the static block
     * below adds handlers to it.
     */
    public static final FlutterRoutes instance = new FlutterRoutes();

    static {
        // Matches when the action path appears anywhere in the raw URL, case-sensitively, not only
        // at its start; for example, a URL carrying login_auth inside its query string still
        // matches.
        instance.addHandler(new ActionBase("login_auth") {
            @Override
            public boolean canHandle(RouterRequest request) {
                return StringsKt.contains(request.getUrl(), String.valueOf(getPath()),
                        false);
            }

            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                // The router callback is handed straight to LoginHelper, so it decides when and
                // how the caller is answered.
                LoginHelper.INSTANCE.fetchActivityToken(request, callback);
            }
        });
        instance.addHandler(new ActionBase("home") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                FlutterRoutes.instance.startFlutterPage(request, callback);
            }
        });
        instance.addHandler(new ActionBase("equip_list") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                FlutterRoutes.instance.startFlutterPage(request, callback);
            }
        });
        // Matches only when the resolved URL begins with the router scheme, "://" and this path,
        // case-sensitively, so equip_detail must come right after the scheme.
        instance.addHandler(new ActionBase("equip_detail") {
            @Override
            public boolean canHandle(RouterRequest request) {
                return StringsKt.startsWith(request.getResolvedUrl(),
                        instance.getScheme() + "://" +  getPath(), false);
            }

            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                FlutterRoutes.instance.startFlutterPage(request, callback);
            }
        });
        instance.addHandler(new ActionBase("open_message_detail") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                FlutterRoutes.instance.startFlutterPage(request, callback);
            }
        });
        instance.addHandler(new ActionBase("log") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                // Flutter method channels are called from the platform main thread, so the call is
                // posted there; if no channel exists yet, the action is dropped.
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            MethodChannel methodChannel = FastFlutterPlugin.Companion
                                    .getMethodChannel();
                            if (methodChannel != null) {
                                methodChannel.invokeMethod("handle_inner_action",
                                        new JSONObject()
                                                .put("action", "yhp://log")
                                                .toString());
                            }
                        } catch (Throwable thrown) {
                            // JSONObject.put declares a checked JSONException that run cannot
                            // declare, so it is rethrown unchecked.
                            throw sneakyThrow(thrown);
                        }
                    }
                });
            }
        });
        instance.addHandler(new ActionBase("login_page") {
            @Override
            public void handle(RouterRequest request,
                               final Router.Callback2 callback) {
                LoginHelper.INSTANCE.fetchLoginInfo(request.getContext(),
                        new Router.Callback2() {
                    @Override
                    public void onResult(boolean success, JSONObject jsonObject) {
                        try {
                            // On success, the ctime and accounts fields are removed and the rest
                            // is broadcast as text; a null result is posted as the string "null"
                            // through String.valueOf.
                            if (success) {
                                if (jsonObject != null) {
                                    jsonObject.remove("ctime");
                                }
                                if (jsonObject != null) {
                                    jsonObject.remove("accounts");
                                }
                                BikeEventBus.instance.post("bike_key_web_callback", String.valueOf(jsonObject));
                            } else {
                                // Not logged in: open the Flutter page and let it report back through the web callback
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("web_callback", true);
                                // The flag goes into the request params, which startFlutterPage
                                // appends to the route.
                                request.addParams(jsonObject1);
                                FlutterRoutes.instance.startFlutterPage(request, callback);
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }
                });
            }
        });
        instance.addHandler(new ActionBase("params") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            MethodChannel methodChannel = FastFlutterPlugin.Companion
                                    .getMethodChannel();
                            if (methodChannel != null) {
                                methodChannel.invokeMethod("handle_inner_action",
                                        new JSONObject()
                                                .put("action", "yhp://params")
                                                .toString());
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }
                });
            }
        });
        instance.addHandler(new ActionBase("order_confirm") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                FlutterRoutes.instance.startFlutterPage(request, callback);
            }
        });
    }

    /**
     * Although this is an instance method, it writes the static field, so it changes the activity
     * for every launch through this router.
     */
    public final void setActivityClass(Class<? extends FlutterActivity> cls) {
        activityClass = cls;
    }

    /**
     * The route is the resolved URL plus, when params exist, "?" and their string form. For
     * example, params {"id":"5"} give route + "?{"id":"5"}", which is JSON text, not URL-encoded
     * key=value pairs.
     */
    public final void startFlutterPage(RouterRequest request, Router.Callback2 callback) {
        String route = request.getResolvedUrl();
        if (request.getParams() != null) {
            route += "?" + request.getParams();
        }
        Intent intent = new FlutterActivity.NewEngineIntentBuilder(activityClass)
                .initialRoute(route).build(request.getContext());
        // The same route is also stored in an initial_route extra, so the activity can read it
        // from the intent as well as from the builder setting.
        intent.putExtra("initial_route", route);
        request.getContext().startActivity(intent);
        // Success is reported right after startActivity returns, before the page is shown; a null
        // callback is allowed.
        if (callback != null) {
            callback.onResult(true, null);
        }
    }

    private FlutterRoutes() {
        super("", "yhp");
    }

    @Override
    public void handle(RouterRequest request, Router.Callback2 callback) {
        super.handle(request, callback);
    }

    // Rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // method never returns, and its return type only lets callers write throw.
        throw (T) thrown;
    }
}
