package com.sensetime.senseid.sdk.liveness.interactive.type;

/** Stands in for the liveness engine's face bound (not served): a circle's centre and radius. */
public class BoundInfo {
    private final int x;
    private final int y;
    private final int radius;

    public BoundInfo(int x, int y, int radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRadius() {
        return radius;
    }
}
