package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

/** Stands in for the cloud face SDK's login listener (not served), as its caller implements it. */
public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
