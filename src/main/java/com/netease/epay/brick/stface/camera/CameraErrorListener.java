/*
 * Callback for a camera failure; it passes no details of the cause.
 */
package com.netease.epay.brick.stface.camera;

/** Told when the camera cannot be opened or fails while previewing. */
public interface CameraErrorListener {
    void onCameraError();
}
