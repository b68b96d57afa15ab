package com.sensetime.senseid.sdk.liveness.interactive.type;

/** Stands in for the liveness engine's occlusion report (not served): a state per face part, 2 = covered. */
public class FaceOcclusion {
    private final int brow;
    private final int eye;
    private final int nose;
    private final int mouth;

    public FaceOcclusion(int brow, int eye, int nose, int mouth) {
        this.brow = brow;
        this.eye = eye;
        this.nose = nose;
        this.mouth = mouth;
    }

    public int getBrowOcclusionState() {
        return brow;
    }

    public int getEyeOcclusionState() {
        return eye;
    }

    public int getNoseOcclusionState() {
        return nose;
    }

    public int getMouthOcclusionState() {
        return mouth;
    }
}
