/*
 * Registers, under the xrouter scheme and the "activity" path, a single "close" action that
 * answers whether it could finish its caller.
 */
package com.velronex.yhp.router;

import android.app.Activity;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;

/**
 * xrouter://activity/close: finishes the Activity the request comes from (false for any other context).
 */
public final class CloseActivityRoute extends PathRouter {

    public static final CloseActivityRoute INSTANCE = new CloseActivityRoute();

    private CloseActivityRoute() {
        super("activity", "xrouter");
        addHandler(new ActionBase("close") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                // Any other context, such as an application context, finishes nothing and answers
                // false; the data is always null.
                boolean isActivity = request.getContext() instanceof Activity;
                if (isActivity) {
                    ((Activity) request.getContext()).finish();
                }
                callback.onResult(isActivity, null);
            }
        });
    }
}
