/*
 * Opens the url parameter with a VIEW intent and reports whether an activity could be started.
 */
package app.bridge.handler;

import android.content.Intent;
import android.net.Uri;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;

import kotlin.jvm.internal.Intrinsics;

public final class OpenBrowserHandler extends ActionBase {

    public static final OpenBrowserHandler instance = new OpenBrowserHandler();

    private OpenBrowserHandler() {
        super("/browser/open", "xrouter");
    }

    @Override
    public void handle(RouterRequest request, Router.Callback2 callback) {
        Intrinsics.checkNotNullParameter(request, "request");

        try {
            // The new-task flag added below lets startActivity work when the request's context is
            // not an Activity. Any exception while starting, such as ActivityNotFoundException
            // when nothing can handle the URL, is caught and reported as false.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request.getParams().optString("url")));
            // FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(268435456);
            request.getContext().startActivity(intent);
            if (callback != null) {
                callback.onResult(true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null);
            }
        }

    }

}
