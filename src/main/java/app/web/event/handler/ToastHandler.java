package app.web.event.handler;

import android.text.TextUtils;

import app.util.JsonUtils;
import app.util.ToastUtils;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ToastHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        return webEvent.getUrl().startsWith("yhp://toast");
    }

    @Override
    public void handle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        String text = JsonUtils.getUrlParams(webEvent.getUrl()).get("text");
        // A null or empty text value shows no toast at all.
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.show(webEvent.getWebView().getContext(), text);
        }
    }
}
