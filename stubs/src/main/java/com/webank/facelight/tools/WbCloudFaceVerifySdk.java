package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Stands in for the cloud face SDK (not served; a sign-in and liveness service with its own
 * camera screen). Login takes the order the payment server issued and fails with code 41001 when
 * a field it needs is missing. The verification has no camera or engine here: it waits until the
 * one who plays the user's face (a test) calls finish(passed, error), and then reports that result
 * for the logged-in order to the caller's listener, on the main thread.
 */
public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData input;
    private WbCloudFaceVeirfyResultListener pending;

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        final InputData in = (InputData) data.getSerializable("inputData");
        final boolean complete = in != null && !TextUtils.isEmpty(in.faceId) && !TextUtils.isEmpty(in.orderNo)
                && !TextUtils.isEmpty(in.appId) && !TextUtils.isEmpty(in.nonce) && !TextUtils.isEmpty(in.sign);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    input = in;
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(new WbFaceError("41001", "传入参数有误", "incomplete input data"));
                }
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        pending = listener;
    }

    /** The order being verified, or null before a login. */
    public String verifyingOrderNo() {
        return pending != null && input != null ? input.orderNo : null;
    }

    /** The face check's outcome for the order being verified: passed, or failed with the error. */
    public void finish(boolean passed, WbFaceError error) {
        WbCloudFaceVeirfyResultListener listener = pending;
        pending = null;
        if (listener != null) {
            listener.onFinish(new WbFaceVerifyResult(passed, input.orderNo, passed ? null : error));
        }
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String license;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode verifyMode, String license) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.license = license;
        }
    }
}
