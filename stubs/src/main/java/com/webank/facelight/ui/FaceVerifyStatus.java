package com.webank.facelight.ui;

/** Stands in for the cloud face SDK's verification modes (not served). */
public class FaceVerifyStatus {
    public enum Mode {
        ACT, REFLECTION
    }
}
