/*
 * Base for handlers whose result comes back asynchronously through an event bus key rather than
 * from the router call. Each handle call registers a one-shot observer on "bike_key_web_callback".
 * The first value posted removes the observer and, if non-empty, parses it as JSON and sends it to
 * the originating WebView and URL through the JS bridge. Subclasses call super.handle before
 * opening their route.
 */
package app.web.event;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.lifecycle.Observer;

import app.webview.bridge.WebViewJsBridge;

import com.netease.cbg.bike.BikeEventBus;
import com.netease.cbgbase.common.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public class WebCallbackHandler extends BaseEventHandler {
    /**
     * At most one pending observer per handler instance. Because the dispatcher keeps a single
     * instance of each handler, a new event of the same kind replaces the earlier event's pending
     * callback.
     */
    private Observer<String> observer;

    @Override
    public void handle(final WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        // Unregisters the observer from any earlier event that never received a value, so that
        // value cannot be sent to the earlier WebView.
        Observer<String> previous = this.observer;
        if (previous != null) {
            BikeEventBus.instance.removeObserver("bike_key_web_callback", previous);
        }
        this.observer = new Observer<String>() {
            @Override
            public final void onChanged(String value) {
                try {
                    Logger.log("Bike", "abc event");
                    // Removes itself before doing any work, so only the first posted value is
                    // handled, even if the JSON parse below fails.
                    Observer<String> current = WebCallbackHandler.this.observer;
                    if (current != null) {
                        BikeEventBus.instance.removeObserver("bike_key_web_callback", current);
                    }
                    WebCallbackHandler.this.observer = null;
                    // TextUtils.isEmpty is true for null or "", and in either case nothing is sent
                    // to the page. The JSONObject constructor throws JSONException for non-JSON
                    // text.
                    if (!TextUtils.isEmpty(value)) {
                        JSONObject json = new JSONObject(value);
                        WebViewJsBridge webViewJsBridge = WebViewJsBridge.Companion.getInstance();
                        WebView webView = webEvent.getWebView();
                        String url = webEvent.getUrl();
                        webViewJsBridge.sendResult(webView, url, json);
                    }
                } catch (Throwable throwable) {
                    // JSONException is checked, and onChanged cannot declare it, so the original
                    // exception propagates unwrapped.
                    throw rethrow(throwable);
                }
            }

            // rethrows checked exceptions without declaring them
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        // Reads the field back so the observer registered is the one stored above, which is also
        // the one the callback and a later handle call will remove.
        Observer<String> observer = this.observer;
        if (observer != null) {
            BikeEventBus.instance.observe("bike_key_web_callback", observer);
        }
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
