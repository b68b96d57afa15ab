/*
 * Receives the outcome of the compare upload request and queues a task on the fragment's
 * DynamicWave: success builds a FaceCompareServerResultTask, failure a
 * FaceCompareNetworkErrorTask, each given this callback to reach fragment and token.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

class FaceCompareUploadCallback implements WeReq.WeCallback {

    final FaceCompareFragment fragment;
    final String token;

    FaceCompareUploadCallback(FaceCompareFragment faceCompareFragment, String str) {
        this.fragment = faceCompareFragment;
        this.token = str;
    }

    @Override
    public void onStart(WeReq sdkReq) {

    }

    public void handleResponse(WeReq weRequestRoot, GetFaceCompareResultReflectMode.GetResultReflectModeResponse getResultReflectModeResponse) {
        WLogger.d(FaceCompareFragment.TAG, "upload onSuccess！");
        // 1000 is passed to postCallback with the task; fragment state changes only when the wave
        // runs it.
        fragment.waveHolder.getDynamicWave().postCallback(1000, new FaceCompareServerResultTask(this, getResultReflectModeResponse));
    }

    @Override
    public void onFailed(WeReq weReq, int i, int i2, String str, IOException iOException) {
        WLogger.e(FaceCompareFragment.TAG, "upload onfailed！" + str);
        // Only the second int and the message reach the task.
        fragment.waveHolder.getDynamicWave().postCallback(1000, new FaceCompareNetworkErrorTask(this, i2, str));
    }

    @Override
    public void onSuccess(WeReq weReq, Object obj) {
        // The cast throws ClassCastException for any other type; null passes through and the task
        // handles it.
        handleResponse(weReq, (GetFaceCompareResultReflectMode.GetResultReflectModeResponse)obj);
    }

    @Override
    public void onFinish() {

    }
}
