package com.sensetime.senseid.sdk.liveness.interactive.common.type;

/** Stands in for the liveness engine's frame formats (not served). */
public enum PixelFormat {
    NV21
}
