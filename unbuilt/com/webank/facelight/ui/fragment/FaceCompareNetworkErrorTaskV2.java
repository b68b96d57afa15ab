/*
 * Same as the first network error task, but reached through FaceCompareUploadCallbackV2: it stores
 * fixed code 51100 and the failure details on the fragment, then shows the network error domain.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.ui.component.DynamicWave;

class FaceCompareNetworkErrorTaskV2 implements DynamicWave.WaveCallback {
    final FaceCompareUploadCallbackV2 callback;
    final int code;
    final String msg;

    FaceCompareNetworkErrorTaskV2(FaceCompareUploadCallbackV2 fragmentFaceCompareUploadCallback, int i, String str) {
        this.callback = fragmentFaceCompareUploadCallback;
        this.code = i;
        this.msg = str;
    }

    @Override
    public void onCallback() {
        // 51100 replaces the server code; the transport code goes only into faceMsg.
        this.callback.fragment.faceCode = "51100";
        this.callback.fragment.faceMsg = "code=" + this.code + "msg=" + this.msg;
        FaceCompareFragment.showErrorDomain(this.callback.fragment, "WBFaceErrorDomainCompareNetwork");
    }
}
