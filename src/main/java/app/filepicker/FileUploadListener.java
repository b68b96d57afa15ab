/*
 * Default callbacks that only log: failures at debug level with status and body, and progress at
 * verbose level with a percentage.
 */
package app.filepicker;

import android.util.Log;

public class FileUploadListener {
    public void onFailure(int statusCode, String responseBody) {
        Log.d("FilePickerClient", "onFailure " + statusCode);
        Log.d("FilePickerClient", responseBody != null ? responseBody : "");
    }

    public void onProgress(int bytesWritten, int totalSize) {
        // For example, 512 of 2048 logs 25%. A zero or negative total logs -1 instead of dividing.
        Log.v("FilePickerClient", String.format("Progress %d from %d (%2.0f%%)", bytesWritten, totalSize,
                (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1));
    }
}
