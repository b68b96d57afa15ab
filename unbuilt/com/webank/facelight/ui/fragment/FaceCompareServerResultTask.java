/*
 * Turns a compare response into fragment state once the wave runs this task: it copies code and
 * message, fills retry, scores and sign, and either calls onVerifySuccess with the callback's
 * token when the code is "0" or falls through to the compare-server error domain. Every path other
 * than that success return ends at showErrorDomain.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.normal.tools.WLogger;

class FaceCompareServerResultTask implements DynamicWave.WaveCallback {
    final GetFaceCompareResultReflectMode.GetResultReflectModeResponse data;
    final FaceCompareUploadCallback callback;

    FaceCompareServerResultTask(FaceCompareUploadCallback faceCompareUploadCallback, GetFaceCompareResultReflectMode.GetResultReflectModeResponse getResultReflectModeResponse) {
        this.callback = faceCompareUploadCallback;
        this.data = getResultReflectModeResponse;
    }

    @Override
    public void onCallback() {
        if (this.data != null) {
            GetFaceCompareResultReflectMode.Result result = data.result;
            // The server code and message are copied first, so they remain on the fragment in each
            // failing branch unless overwritten below.
            this.callback.fragment.faceCode = this.data.code;
            this.callback.fragment.faceMsg = this.data.msg;
            WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload success! faceCode:" + this.callback.fragment.faceCode + "; faceMsg:" + this.callback.fragment.faceMsg);
            if (result != null) {
                WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload success! retry=" + result.retry);
                // A null retry keeps whatever value the fragment already held.
                if (result.retry != null) {
                    this.callback.fragment.retry = result.retry;
                }
                this.callback.fragment.liveRate = result.liveRate;
                this.callback.fragment.similarity = result.similarity;
                // Missing scores become a fixed placeholder string so later readers never see null
                // here.
                if (this.callback.fragment.liveRate == null) {
                    this.callback.fragment.liveRate = "分数为空";
                }
                if (this.callback.fragment.similarity == null) {
                    this.callback.fragment.similarity = "分数为空";
                }
                if (this.callback.fragment.faceCode != null) {
                    // Only the exact string "0" counts as success; sign is stored only on this
                    // path, so a failed verify leaves any earlier sign in place.
                    if (this.callback.fragment.faceCode.equals("0")) {
                        WLogger.i(FaceCompareFragment.TAG, "Reflect Mode verify success! sign=" + result.sign);
                        this.callback.fragment.sign = result.sign;
                        FaceCompareFragment.onVerifySuccess(this.callback.fragment, this.callback.token);
                        return;
                    }
                    // Falls through to the error display with the server's own code and message.
                    WLogger.i(FaceCompareFragment.TAG, "Reflect Mode verify failed!");
                } else {
                    WLogger.e(FaceCompareFragment.TAG, "Reflect Mode upload failed! faceCode is null!");
                    this.callback.fragment.faceCode = "51200";
                    this.callback.fragment.faceMsg = "Reflect Mode upload failed! faceCode is null!";
                }
            } else {
                // faceCode keeps the server's value here, even "0", while faceMsg is rebuilt from
                // it and sign is cleared.
                WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload failed,result is null！");
                this.callback.fragment.faceMsg = "Reflect Mode upload failed，result is null! baseResponse.code=" + this.data.code + "; baseResponse.msg=" + this.data.msg;
                this.callback.fragment.sign = null;
            }
        } else {
            WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload failed! baseResponse is null！");
            this.callback.fragment.faceCode = "51200";
            this.callback.fragment.faceMsg = "Reflect Mode upload failed! baseResponse is null！";
            this.callback.fragment.sign = null;
        }
        FaceCompareFragment.showErrorDomain(this.callback.fragment, "WBFaceErrorDomainCompareServer");
    }
}
