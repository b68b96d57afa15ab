/*
 * Shows the msg parameter as a toast and always replies success, even when msg is empty and
 * nothing is shown.
 */
package app.bridge.handler;

import android.text.TextUtils;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.util.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ToastModule extends ActionBase {

    public static final ToastModule instance = new ToastModule();

    private ToastModule() {
        super("/toast/show", "xrouter");
    }

    @Override
    public void handle(RouterRequest request, Router.Callback2 callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        String msg = request.getParams().optString("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(request.getContext(), msg);
        }

        if (callback != null) {
            callback.onResult(true, null);
        }

    }
}
