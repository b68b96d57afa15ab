// Stand-in for the bank card OCR engine, which is not served. The engine reads its licence at init, from
// the app's assets under the path it is given (or from a file, for a licence the app downloaded);
// a licence check stays in force, and this stand-in cannot verify any licence: a missing licence
// is reported as ERROR_LICENSE_FILE_NOT_FOUND and any present one is refused as
// ERROR_LICENSE_INVALID, through the listener's onError on the main thread. No engine runs, so no
// card is ever read.
package com.sensetime.senseid.sdk.ocr.bankcard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class BankCardApi {
    public static final int ERROR_LICENSE_FILE_NOT_FOUND = -7;
    public static final int ERROR_LICENSE_INVALID = -8;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public interface OnScanListener {
        void onError(int code);
    }

    public static void init(Context context, String licensePath, String modelPath, final OnScanListener listener) {
        final int refused = exists(context, licensePath) ? ERROR_LICENSE_INVALID : ERROR_LICENSE_FILE_NOT_FOUND;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(refused);
            }
        });
    }

    private static boolean exists(Context context, String path) {
        if (path == null) {
            return false;
        }
        if (path.startsWith(File.separator)) {
            return new File(path).isFile();
        }
        try (InputStream in = context.getAssets().open(path)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }
}
