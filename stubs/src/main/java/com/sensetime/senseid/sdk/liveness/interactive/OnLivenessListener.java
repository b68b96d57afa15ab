package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceOcclusion;

import java.util.List;

/** Stands in for the liveness engine's listener interface (not served), as its callers implement it. */
public interface OnLivenessListener {
    void onInitialized();

    void onAligned();

    void onStatusUpdate(int status, FaceOcclusion occlusion, int action);

    void onMotionSet(int motion, int sequenceLength);

    void onOnlineCheckBegin();

    void onDetectOver(ResultCode resultCode, int faceWidth, String sessionId, byte[] data, List images);

    void onError(ResultCode resultCode);
}
