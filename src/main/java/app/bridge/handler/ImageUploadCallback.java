/*
 * Adapts an upload listener to Router.Callback2, turning the listener's outcome into a JSON result
 * after the parent's own handling has run.
 */
package app.bridge.handler;

import app.bridge.Router;
import app.filepicker.LoggingUploadListener;

import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUploadCallback extends LoggingUploadListener {

    final Router.Callback2 callback;
    /**
     * Holds the type label chosen by the uploader; it is read only at success time and sent as
     * file_type.
     */
    final Ref.ObjectRef<String> fileType;
    ImageUploadCallback(Router.Callback2 callback, Ref.ObjectRef<String> fileType) {
        this.callback = callback;
        this.fileType = fileType;
    }

    @Override
    public void onFailure(int statusCode, String errMsg) {
        super.onFailure(statusCode, errMsg);

        try {
            if (callback != null) {
                callback.onResult(false, new JSONObject()
                        .put("status_code", statusCode)
                        .put("err_msg", errMsg)
                );
            }
        } catch (JSONException ignore) {
            // put with a constant key does not throw
        }
    }

    @Override
    public void onSuccess(int statusCode, String fileUrl) throws JSONException {
        super.onSuccess(statusCode, fileUrl);
        if (callback != null) {
            // A success result carries file_url and file_type, while a failure carries status_code
            // and err_msg instead; a null callback skips both.
            callback.onResult(true, new JSONObject().put("file_url", fileUrl).put("file_type", fileType.element));
        }
    }
}
