package app.web.event.handler;

import android.content.Context;

import app.bridge.Router;
import app.util.JsonUtils;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class OpenBrowserHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        return webEvent.getUrl().startsWith("yhp://open_browser");
    }

    @Override
    public void handle(WebEvent webEvent) {
        try {
            Intrinsics.checkNotNullParameter(webEvent, "event");
            // If the parameter is absent, url is null and put removes the key, so the router gets
            // an empty JSON object.
            String url = JsonUtils.getUrlParams(webEvent.getUrl()).get("url");
            Router router = Router.INSTANCE;
            Context context = webEvent.getWebView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "event.webView.context");
            router.open(context, "xrouter://browser/open", new JSONObject().put("url", url), null);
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
