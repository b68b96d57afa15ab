package app.web.event.handler;

import android.content.Context;

import app.bridge.Router;
import app.util.JsonUtils;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.json.JSONObject;

public final class EquipListHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        return webEvent.getUrl().startsWith("yhp://equip_list");
    }

    @Override
    public void handle(WebEvent webEvent) {
        try {
            Intrinsics.checkNotNullParameter(webEvent, "event");
            JSONObject json = new JSONObject();
            Map<String, String> params = JsonUtils.getUrlParams(webEvent.getUrl());
            // Unlike the detail handler, no keys are renamed or filtered. A parameter whose value
            // is null is left out, because put with null removes the key.
            for (String key : params.keySet()) {
                json.put(key, params.get(key));
            }
            Router router = Router.INSTANCE;
            Context context = webEvent.getWebView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "event.webView.context");
            router.open(context, "yhp://equip_list", json, null);
        } catch (Throwable throwable) {
            // Rethrows the checked JSONException from put unwrapped.
            throw rethrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
