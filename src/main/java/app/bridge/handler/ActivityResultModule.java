/*
 * Turns activity results sent back to the bridge into replies for the pick_image and take_camera
 * routes in DeviceModule. Those routes store a reply callback in the static pendingCallback slot
 * and then launch an activity. When that activity's result is routed here, the handler registered
 * under the matching request code reads the slot and answers it. handle empties the slot after
 * every dispatch.
 */
package app.bridge.handler;

import android.app.Activity;
import android.net.Uri;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.common.RequestCodes;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;
import app.util.ImageUtils;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityResultModule extends PathRouter {

    public static final ActivityResultModule instance = new ActivityResultModule();
    /**
     * There is only one slot. If a second pick or capture starts before the first result arrives,
     * it replaces the earlier callback, and that earlier caller never gets an answer.
     */
    private static Router.Callback2 pendingCallback;


    static {
        // The handler is keyed by the request code written as a decimal string. Its callback
        // argument is ignored, and the reply goes to the pending callback instead.
        instance.addHandler(new ActionBase(String.valueOf(RequestCodes.codes.pickImage())) {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    Intrinsics.checkNotNullParameter(request, "request");
                    // optInt gives 0 when result_code is missing, and 0 equals RESULT_CANCELED, so
                    // a missing code counts as failure. Only RESULT_OK (-1) copies the picked
                    // content into a file and returns that file's path as image_path.
                    if (request.getParams().optInt("result_code") == Activity.RESULT_OK) {
                        String data = request.getParams().getString("data");
                        Router.Callback2 pending = ActivityResultModule.instance.getPendingCallback();
                        if (pending != null) {
                            pending.onResult(true, (new JSONObject()).put("image_path", ImageUtils.copyUriToFile(request.getContext(), Uri.parse(data))));
                        }
                    } else {
                        Router.Callback2 pending = ActivityResultModule.instance.getPendingCallback();
                        if (pending != null) {
                            pending.onResult(false, null);
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        instance.addHandler(new ActionBase(String.valueOf(RequestCodes.codes.takeCamera())) {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                // No data is passed on success, because CameraResultCallback, stored as the
                // pending callback, checks the photo file itself.
                if (request.getParams().optInt("result_code") == Activity.RESULT_OK) {
                    Router.Callback2 pending = ActivityResultModule.instance.getPendingCallback();
                    if (pending != null) {
                        pending.onResult(true, null);
                    }
                } else {
                    Router.Callback2 pending = ActivityResultModule.instance.getPendingCallback();
                    if (pending != null) {
                        pending.onResult(false, null);
                    }
                }
            }

        });
    }

    private ActivityResultModule() {
        super("android_on_activity_result",  "xrouter");
    }

    public final void setPendingCallback(Router.Callback2 callback) {
        pendingCallback = callback;
    }

    public final Router.Callback2 getPendingCallback() {
        return pendingCallback;
    }

    @Override
    public void handle(RouterRequest request, Router.Callback2 callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        // If a handler throws, for example a RuntimeException wrapping a missing data field, the
        // clearing below is skipped and the pending callback stays set.
        super.handle(request, callback);
        // the pending callback only serves a single activity result
        pendingCallback = null;
    }

}
