package com.sensetime.senseid.sdk.liveness.interactive.common.type;

/** Stands in for the liveness engine's frame size type (not served). */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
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
