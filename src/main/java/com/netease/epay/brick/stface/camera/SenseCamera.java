/*
 * Wraps the android.hardware.Camera API for one preview session. A builder fixes the facing and
 * the requested size. start opens the first camera with that facing, picks the supported preview
 * size closest in area to the request, and streams frames to the preview callback. stop halts the
 * preview and release frees the camera. start does nothing while a camera is held, so release must
 * come before a new start.
 */
package com.netease.epay.brick.stface.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/** The liveness screen's camera: the requested facing and preview size, frames to a preview callback. */
public class SenseCamera {
    private final int facing;
    private final int requestedWidth;
    private final int requestedHeight;
    private Camera camera;
    /**
     * Stays -1 until start finds a matching camera, and it is kept after release, so
     * getCameraOrientation still answers.
     */
    private int cameraId = -1;
    private Camera.Size previewSize;
    /**
     * Stored so that a callback set before start is attached when the camera opens.
     */
    private Camera.PreviewCallback previewCallback;

    private SenseCamera(SenseCameraBuilder builder) {
        facing = builder.facing;
        requestedWidth = builder.width;
        requestedHeight = builder.height;
    }

    /** Opens the camera of the facing and shows its preview on holder; IOException or RuntimeException when it cannot. */
    public void start(SurfaceHolder holder) throws IOException {
        // A second start while the camera is open returns at once, even with a different holder.
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the wanted facing wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            throw new IOException("no camera facing " + facing);
        }
        // Camera.open throws a RuntimeException when the camera is in use or access is denied.
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // Chosen by area only, so the aspect ratio is not matched; a null list keeps the camera's
        // current size.
        previewSize = closest(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
        } else {
            previewSize = parameters.getPreviewSize();
        }
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    /**
     * A linear scan for the size whose pixel count differs least from the request, where ties keep
     * the earlier size because the comparison is strict. For a 640x480 request (307200), 720x480
     * (diff 38400) beats 800x600 (diff 172800).
     */
    private Camera.Size closest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width * size.height - requestedWidth * requestedHeight)
                        < Math.abs(best.width * best.height - requestedWidth * requestedHeight)) {
                    best = size;
                }
            }
        }
        return best;
    }

    public void stop() {
        if (camera != null) {
            // Clearing the callback first means no frame is delivered after stop; the stored
            // previewCallback is kept.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            // Nulling camera is what lets start open a camera again.
            camera = null;
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        // Takes effect at once on an open camera; otherwise it is only stored until start.
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /** The preview size in use, or the requested one before the camera is open. */
    public Size getPreviewSize() {
        return previewSize != null ? new Size(previewSize.width, previewSize.height) : new Size(requestedWidth, requestedHeight);
    }

    public int getCameraOrientation() {
        // Returns 0 before any camera was found; otherwise the sensor's rotation in degrees (0,
        // 90, 180 or 270) from CameraInfo.
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /**
     * An immutable width and height, so callers need no Camera.Size.
     */
    public static class Size {
        private final int width;
        private final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class SenseCameraBuilder {
        /**
         * Defaults are the back camera at 640x480.
         */
        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        private int width = 640;
        private int height = 480;

        /**
         * The context is not used.
         */
        public SenseCameraBuilder(Context context) {
        }

        public SenseCameraBuilder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public SenseCameraBuilder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public SenseCamera build() {
            return new SenseCamera(this);
        }
    }
}
