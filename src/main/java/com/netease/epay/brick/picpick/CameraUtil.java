/*
 * Finds the back camera, chooses preview and picture sizes that match the screen's shape, and
 * computes the display rotation; both size helpers share closest, so preview and picture follow
 * the same rule.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/** The back camera and the sizes and rotation to use it with on this screen. */
public class CameraUtil {
    /** The id of the first back-facing camera, or -1. */
    public static int getBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // A device with no back camera gets -1, not an exception.
        return -1;
    }

    public static Camera.Size getPreviewSize(Camera camera, int screenWidth, int screenHeight) {
        return closest(camera.getParameters().getSupportedPreviewSizes(), screenWidth, screenHeight);
    }

    public static Camera.Size getPictureSize(Camera camera, int screenWidth, int screenHeight) {
        return closest(camera.getParameters().getSupportedPictureSizes(), screenWidth, screenHeight);
    }

    /**
     * The largest size whose shape is closest to the screen's. Camera sizes are landscape, so a
     * portrait screen is compared turned.
     */
    private static Camera.Size closest(List<Camera.Size> sizes, int screenWidth, int screenHeight) {
        if (sizes == null) {
            return null;
        }
        // Always the long side over the short side, e.g. 1080 by 1920 gives about 1.778.
        float ratio = (float) Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - ratio);
            // Differences within 0.01 count as a tie, and then the larger area wins. For 1.778 and
            // sizes 1280x720 then 1920x1080, both differ by 0, so 1920x1080 replaces 1280x720; a
            // later 640x480, off by 0.44, is ignored. An empty list returns null.
            if (best == null || diff < bestDiff - 0.01f
                    || (diff < bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                // min keeps bestDiff at the closest ratio seen, even when a near tie with a larger
                // area was taken.
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    /** How far to turn the camera's image to show it upright on the activity's display. */
    public static int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored, hence the extra turn: orientation 270 at
            // rotation 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 with the display at rotation 0 gives 90; at rotation 90 it
        // gives 0.
        return (info.orientation - degrees + 360) % 360;
    }
}
