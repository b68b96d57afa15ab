/*
 * Wraps the caller's callback for a camera capture and decides success by checking that the photo
 * file exists at the chosen path, since the camera result itself carries no data.
 */
package app.bridge.handler;

import app.bridge.Router;

import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class CameraResultCallback implements Router.Callback2 {
    final Ref.ObjectRef imagePath;
    final Router.Callback2 callback;

    CameraResultCallback(Ref.ObjectRef imagePath, Router.Callback2 callback) {
        this.imagePath = imagePath;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, JSONObject data) {
        try {
            // imagePath is the holder filled by the take_camera handler. A success flag with no
            // file on disk is still reported as failure, and image_path is returned only when both
            // conditions hold.
            if (success && (new File((String) (this.imagePath.element))).exists()) {
                Router.Callback2 target = this.callback;
                if (target != null) {
                    target.onResult(true, (new JSONObject()).put("image_path", (String) (this.imagePath).element));
                }

            } else {
                Router.Callback2 target = this.callback;
                if (target != null) {
                    target.onResult(false, null);
                }

            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
