package app.web.event.handler;

import android.content.Context;

import app.bridge.Router;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LoginAuthHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        return webEvent.getUrl().startsWith("yhp://login_auth");
    }

    @Override
    public void handle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        Router router = Router.INSTANCE;
        Context context = webEvent.getWebView().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "event.webView.context");
        // The callback keeps the event, so its WebView stays referenced until the router invokes
        // or releases the callback.
        router.open(context, webEvent.getUrl(), new JSONObject(), new LoginAuthCallback(webEvent));
    }

    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new PrivateCtorMarker(null);
    }
}
