package app.web.event.handler;

import android.content.Context;

import app.bridge.Router;
import app.util.JsonUtils;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.json.JSONObject;

public final class OrderConfirmHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        return webEvent.getUrl().startsWith("yhp://order_confirm");
    }

    @Override
    public void handle(WebEvent webEvent) {
        try {
            Intrinsics.checkNotNullParameter(webEvent, "event");
            JSONObject json = new JSONObject();
            Map<String, String> params = JsonUtils.getUrlParams(webEvent.getUrl());
            // Each of these four keys is omitted from the JSON when its value is null, because put
            // with null removes the mapping.
            json.put("goods_sn", params.get("goods_sn"));
            json.put("goods_price", params.get("goods_price"));
            json.put("goods_count", params.get("goods_count"));
            json.put("kind_flag", params.get("kind_flag"));
            // Skips both a missing value and an empty one. For example, "...&aggregated_count="
            // yields "", whose length is 0, so the key is left out; "...&aggregated_count=5" adds
            // "5".
            if (!(params.get("aggregated_count") == null || params.get("aggregated_count").length() == 0)) {
                json.put("aggregated_count", params.get("aggregated_count"));
            }
            Router router = Router.INSTANCE;
            Context context = webEvent.getWebView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "event.webView.context");
            // Opens the fixed route with the filtered JSON, so query parameters not copied above
            // are dropped.
            router.open(context, "yhp://order_confirm", json, null);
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
