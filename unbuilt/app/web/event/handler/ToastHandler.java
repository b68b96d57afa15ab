package app.web.event.handler;

import android.text.TextUtils;

import app.util.JsonUtils;
import app.util.ToastUtils;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import d.v.d.h;

public final class ToastHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        h.b(webEvent, "event");
        return d.z.e.b(webEvent.getUrl(), "yhp://toast", false, 2, null);
    }

    @Override
    public void handle(WebEvent webEvent) {
        h.b(webEvent, "event");
        String text = JsonUtils.getUrlParams(webEvent.getUrl()).get("text");
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.show(webEvent.getWebView().getContext(), text);
        }
    }
}
