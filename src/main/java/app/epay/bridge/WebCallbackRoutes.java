/*
 * Registers one action that forwards a web page's callback value onto the same event bus key the
 * login flow uses. The single handler is added once, when the class loads.
 */
package app.epay.bridge;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;

import com.netease.cbg.bike.BikeEventBus;

public final class WebCallbackRoutes extends PathRouter {

    public static final WebCallbackRoutes instance = new WebCallbackRoutes();

    static {
        instance.addHandler(new ActionBase("web_inner_action_callback") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                // Forwards the "value" parameter to listeners of the web callback event
                BikeEventBus.instance.post("bike_key_web_callback", request.getParams().optString("value"));
            }
        });
    }

    private WebCallbackRoutes() {
        super("webview", "xrouter");
    }
}
