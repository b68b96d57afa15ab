package app.web.event.handler;

import android.content.Context;

import app.bridge.Router;
import app.util.JsonUtils;
import app.web.event.BaseEventHandler;
import app.web.event.WebEvent;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class OpenUrlHandler extends BaseEventHandler {
    @Override
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        return webEvent.getUrl().startsWith("yhp://open_url");
    }

    @Override
    public void handle(WebEvent webEvent) {
        try {
            Intrinsics.checkNotNullParameter(webEvent, "event");
            // The URL is parsed twice, once for each parameter, and both reads come from the same
            // string.
            String url = JsonUtils.getUrlParams(webEvent.getUrl()).get("url");
            String title = JsonUtils.getUrlParams(webEvent.getUrl()).get("title");
            Router router = Router.INSTANCE;
            Context context = webEvent.getWebView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "event.webView.context");
            // A missing title or url is simply left out of the JSON, because chained put with null
            // removes the key.
            router.open(context, "xrouter://webview/open", new JSONObject().put("url", url).put("title", title), new OpenUrlCallback());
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
