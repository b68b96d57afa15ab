/*
 * Handles "/webview/open" on the "xrouter" path by starting CustomWebActivity for the url in the
 * params, reporting true once it has started and false when url is empty.
 */
package app.bridge.handler;

import android.content.Intent;
import android.text.TextUtils;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.util.JsonBundleUtils;

import com.netease.cbgbase.web.CustomWebActivity;

public final class WebViewOpenHandler extends ActionBase {

    public static final WebViewOpenHandler instance = new WebViewOpenHandler();

    private WebViewOpenHandler() {
        super("/webview/open", "xrouter");
    }

    @Override
    public void handle(RouterRequest request, Router.Callback2 callback2) {
        JsonBundleUtils.removeNullValues(request.getParams());

        Intent intent = new Intent(request.getContext(), CustomWebActivity.class);
        // Starting an activity from a Context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = request.getParams().optString("url");
        if (!TextUtils.isEmpty(url)) {
            // All params go in as extras first, so the fixed extras put after them override any
            // param with the same name; the title is sent as empty text when it is absent.
            intent.putExtras(JsonBundleUtils.jsonToBundle(request.getParams()));
            intent.putExtra("can_swipe", false);
            intent.putExtra("key_param_url", url);
            intent.putExtra("key_param_title", request.getParams().optString("title"));
            request.getContext().startActivity(intent);
            if (callback2 != null) {
                callback2.onResult(true, null);
            }

        } else {
            if (callback2 != null) {
                callback2.onResult(false, null);
            }
        }


    }

}
