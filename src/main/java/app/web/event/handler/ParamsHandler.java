package app.web.event.handler;

import android.content.Context;

import app.bridge.Router;
import app.web.event.WebCallbackHandler;
import app.web.event.WebEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ParamsHandler extends WebCallbackHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        return webEvent.getUrl().startsWith("yhp://params");
    }

    @Override
    public void handle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        // Registers the observer before the route is opened, so it is already listening when a
        // value is posted.
        super.handle(webEvent);
        Router router = Router.INSTANCE;
        Context context = webEvent.getWebView().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "event.webView.context");
        // Every matching URL opens the same fixed route, and its query string is discarded.
        router.open(context, "yhp://params", null, new ParamsCallback());
    }
}
