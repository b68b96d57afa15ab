/*
 * Deferred task that records a network failure of the compare upload on the fragment and then
 * shows the network error domain.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.ui.component.DynamicWave;

class FaceCompareNetworkErrorTask implements DynamicWave.WaveCallback {
    final FaceCompareUploadCallback callback;
    final int code;
    final String msg;

    FaceCompareNetworkErrorTask(FaceCompareUploadCallback faceCompareUploadCallback, int i, String str) {
        this.callback = faceCompareUploadCallback;
        this.code = i;
        this.msg = str;
    }

    @Override
    public void onCallback() {
        this.callback.fragment.faceCode = "51100";
        // The parts join without a separator, so code 500 and msg "timeout" give
        // "code=500msg=timeout".
        this.callback.fragment.faceMsg = "code=" + this.code + "msg=" + this.msg;
        FaceCompareFragment.showErrorDomain(this.callback.fragment, "WBFaceErrorDomainCompareNetwork");
    }
}
