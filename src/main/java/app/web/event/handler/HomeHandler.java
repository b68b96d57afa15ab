package app.web.event.handler;

import android.content.Context;

import app.bridge.Router;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import kotlin.jvm.internal.Intrinsics;

public final class HomeHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        return webEvent.getUrl().startsWith("yhp://home");
    }

    @Override
    public void handle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        Router router = Router.INSTANCE;
        Context context = webEvent.getWebView().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "event.webView.context");
        // Both the JSON argument and the callback are null, so the route gets no parameters and
        // reports nothing back.
        router.open(context, "yhp://home", null, null);
    }
}
