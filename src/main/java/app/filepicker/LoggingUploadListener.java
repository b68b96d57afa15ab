/*
 * Adds an onSuccess callback that logs the status and returned URL. A JSONException it throws
 * becomes a failure in FilePicker's handler.
 */
package app.filepicker;

import android.util.Log;

import org.json.JSONException;

public class LoggingUploadListener extends FileUploadListener {
    public void onSuccess(int statusCode, String result) throws JSONException {
        Log.d("FilePickerClient", String.format("onSuccess %d %s", statusCode, result));
    }
}
