/*
 * Hosts the camera preview surface and converts view coordinates into the camera frame's
 * coordinates. start hands the surface holder to the camera and reports any start failure to the
 * error listener instead of throwing. stop and release pass through to the camera, and release
 * drops it so later calls do nothing. Before start, or before layout, both scale factors are 1 and
 * coordinates pass through unscaled.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.netease.epay.brick.stface.camera.CameraErrorListener;
import com.netease.epay.brick.stface.camera.SenseCamera;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.io.IOException;

/** Shows a SenseCamera's preview and maps places on the screen to the camera's frame. */
public class SenseCameraPreview extends SurfaceView {
    private SenseCamera camera;
    private CameraErrorListener errorListener;

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCameraErrorCallback(CameraErrorListener listener) {
        errorListener = listener;
    }

    public void start(SenseCamera camera) {
        this.camera = camera;
        try {
            camera.start(getHolder());
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onCameraError();
            }
        }
    }

    public void stop() {
        if (camera != null) {
            camera.stop();
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** The frame is turned a quarter against the screen: its width runs along the view's height. */
    private float scaleX() {
        return getHeight() == 0 || camera == null ? 1f : (float) camera.getPreviewSize().getWidth() / getHeight();
    }

    private float scaleY() {
        return getWidth() == 0 || camera == null ? 1f : (float) camera.getPreviewSize().getHeight() / getWidth();
    }

    public Rect mapRectToCamera(Rect rect) {
        // Axes are swapped: the view's top and bottom become the frame's left and right, and the
        // view's left and right become its top and bottom. Example: a 640×480 preview on a
        // 1080×1440 view gives both scales 4/9, so (100, 200, 500, 600) maps to (88, 44, 266,
        // 222).
        return new Rect((int) (rect.top * scaleX()), (int) (rect.left * scaleY()), (int) (rect.bottom * scaleX()),
                (int) (rect.right * scaleY()));
    }

    public BoundInfo mapBoundInfoToCamera(BoundInfo bound) {
        // The point's coordinates are swapped the same way, and the radius is scaled by scaleY
        // alone.
        return new BoundInfo((int) (bound.getY() * scaleX()), (int) (bound.getX() * scaleY()),
                (int) (bound.getRadius() * scaleY()));
    }
}
