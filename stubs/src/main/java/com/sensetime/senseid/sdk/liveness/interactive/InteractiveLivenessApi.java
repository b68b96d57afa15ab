package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for the interactive liveness engine (not served). The engine reads its licence from
 * the app's assets at init; a licence check stays in force, and this stand-in cannot verify any
 * licence: a missing file is reported as STID_E_LICENSE_FILE_NOT_FOUND and any present one is
 * refused as STID_E_LICENSE_INVALID, through the listener's onError on the main thread. No engine
 * runs, so the other calls do nothing.
 */
public final class InteractiveLivenessApi {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void init(Context context, String apiKey, String apiSecret, String licensePath, String detectionModelPath,
                            String alignmentModelPath, String frameSelectorModelPath, final OnLivenessListener listener) {
        final ResultCode refused = exists(context, licensePath)
                ? ResultCode.STID_E_LICENSE_INVALID : ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(refused);
            }
        });
    }

    private static boolean exists(Context context, String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    public static void setThreshold(float threshold) {
    }

    public static void setDetectTimeout(long seconds) {
    }

    public static void start(int[] sequence, int difficulty) {
    }

    public static void inputData(byte[] data, PixelFormat format, Size size, Rect region, boolean frontCamera, int orientation,
                                 BoundInfo bound) {
    }

    public static void cancel() {
    }

    public static void release() {
    }
}
