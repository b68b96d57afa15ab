package app.web.event.handler;

import android.content.Context;

import app.bridge.Router;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import d.v.d.h;

public final class HomeHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        h.b(webEvent, "event");
        return d.z.e.b(webEvent.getUrl(), "yhp://home", false, 2, null);
    }

    @Override
    public void handle(WebEvent webEvent) {
        h.b(webEvent, "event");
        Router router = Router.instance;
        Context context = webEvent.getWebView().getContext();
        h.a(context, "event.webView.context");
        router.open(context, "yhp://home", null, null);
    }
}
