/*
 * Runs face verification through the WeBank cloud SDK. A click requests camera permission under
 * code 1000; on grant, the identity is uploaded through FaceRequest to get an order, face id and
 * signature, and the SDK is then logged in and started with those values. A successful SDK result
 * leads to a server query of the face result, which finishes the flow with "000000". Errors go
 * through FaceErrorCodes to either a retry dialog, which restarts from the upload, or a message
 * dialog. orderNo is shared state set by the upload callback and read when starting the SDK and
 * when querying after unmapped failures.
 */
package com.netease.epay.sdk.face.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.brick.stface.fragment.RetryFragment;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.control.FaceActivities;
import com.netease.epay.sdk.face.control.FaceErrorCodes;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.model.FetchFaceResultResp;
import com.netease.epay.sdk.face.model.UploadIndifityResp;
import com.netease.epay.sdk.face.net.FaceRequest;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

public class FaceBeginWebankActivity extends FaceBaseActivity {

    /**
     * Passed unchanged to the SDK under the "colorMode" key, together with the boolean flags
     * below.
     */
    private String colorMode = "black";
    /**
     * Null until an identity upload succeeds; each retry through requestFaceOrder replaces it.
     */
    private String orderNo;
    // * 此处合作方根据自己的需求进行设置人脸识别结束时结果页的显示与否
    private boolean showSuccessPage = false;
    private boolean showFailPage = false;
    // * 此处合作方根据自己的实际需求进行上传视频的控制
    private boolean videoUpload = true;
    private boolean playVoice = true;
    private boolean enableCloseEyes = false;
    /**
     * Chosen in onCreateSdkActivity from the "checkType" extra, before any click can start the
     * SDK.
     */
    private FaceVerifyStatus.Mode verifyMode;
    private String compareType = "idCard";
    /**
     * One request helper serves both the identity upload and the result query.
     */
    private FaceRequest faceApi = new FaceRequest();

    private void requestFaceOrder() {
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        // If no "face" controller is registered, a null bizType is sent.
        String bizType = controller != null ? controller.getBizType() : null;
        String merchantOrderNo = BaseData.getBus().orderId;

        faceApi.uploadIdentity(this, bizType, merchantOrderNo, new NetCallback<UploadIndifityResp>() {
            @Override
            public void success(FragmentActivity activity, UploadIndifityResp data) {
                onUploadSuccess(activity, data);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // An upload failure not handled elsewhere ends the whole face flow with the
                // server's code and description.
                exitWithResult(response.retcode, response.retdesc);
            }

            private void onUploadSuccess(@SuppressWarnings("unused") FragmentActivity activity, UploadIndifityResp data) {
                // Must be stored before startWebankSdk, because the SDK input data reads this
                // field rather than the response.
                FaceBeginWebankActivity.this.orderNo = data.orderNo;
                startWebankSdk(data);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click, whatever the view, leads to the camera permission request.
        requestSDKPermission(1000, Manifest.permission.CAMERA);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);

        initVerifyMode();
    }

    @Override
    protected void onSDKPermissionDenied(int requestCode, String permission) {
        if (1000 == requestCode) {
            // A denial only shows a dialog; the activity stays open, so a later click asks again.
            showMessageDialog("未获取到相机权限");
        }
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        if (1000 == requestCode) {
            //所需的权限已通过，开始微众face认证
            requestFaceOrder();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initVerifyMode() {
        String action = getIntent().getStringExtra("checkType");
        // Needs an exact string match; null or any other value selects ACT.
        if ("FaceVerifyStatus.Mode.REFLECTION".equals(action)) {
            verifyMode = FaceVerifyStatus.Mode.REFLECTION;
        } else {
            verifyMode = FaceVerifyStatus.Mode.ACT;
        }
    }

    public void hideLoading() {
        LoadingHandler.getInstance().dismissLoading(this);
    }

    private void showRetryDialog(final String retcode, final String retdesc) {
        FragmentManager fm = getSupportFragmentManager();
        // The left button exits with the given code, while the right button starts again from a
        // fresh identity upload and so gets a new order.
        RetryFragment dialog = RetryFragment.newInstance(retdesc, new RetryFragment.RetryListener() {
            @Override
            public String getLeft() {
                return getString(R.string.epaystface_cancel);
            }

            @Override
            public String getRight() {
                return getString(R.string.epaystface_nextFail);
            }

            @Override
            public void leftClick() {
                exitWithResult(retcode, retdesc);
            }

            @Override
            public void rightClick() {
                requestFaceOrder();
            }
        });
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialog, "DialogFragment");
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // for example when a network callback arrives in the background, where commit would throw
        // IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    //唤起微众刷脸sdk
    public void showLoading2() {
        LoadingHandler.getInstance().showLoading(this);
    }

    public void startWebankSdk(UploadIndifityResp uploadIdentityResp) {
        // Loading stays visible during SDK login and is dismissed in both login callbacks.
        showLoading2();
        Bundle data = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(uploadIdentityResp.faceId, orderNo, uploadIdentityResp.appId, "1.0.0", uploadIdentityResp.nonce, uploadIdentityResp.userId, uploadIdentityResp.sign, verifyMode, uploadIdentityResp.license);
        data.putSerializable("inputData", inputData);
        data.putBoolean("showSuccessPage", showSuccessPage);
        data.putBoolean("showFailPage", showFailPage);
        data.putString("colorMode", colorMode);
        data.putBoolean("videoUpload", videoUpload);
        data.putBoolean("enableCloseEyes", enableCloseEyes);
        data.putBoolean("playVoice", playVoice);
        data.putString("compareType", compareType);
        WbCloudFaceVerifySdk.getInstance().initSdk(this, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                hideLoading();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(FaceBeginWebankActivity.this, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // The result is queried with the order number from the SDK result,
                                // not the stored field.
                                queryFaceResult(result.getOrderNo());
                            } else {
                                handleVerifyError(result.getError(), false);
                            }
                        } else {
                            // A null result shows a message but leaves the activity open.
                            showMessageDialog("初始化失败");
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                hideLoading();
                handleVerifyError(error, true);
            }
        });
    }

    private void showMessageDialog(String message) {
        FragmentManager fm = getSupportFragmentManager();
        // Every message dialog uses "-10002" as its code and a null action, so it only informs the
        // user.
        OnlyMessageFragment dialog = OnlyMessageFragment.newInstance("-10002", message, "确定", null);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialog, "DialogFragment");
        transaction.commitAllowingStateLoss();
    }

    private void handleVerifyError(WbFaceError error, boolean login) {
        // Code "41000" is dropped without any dialog, tracking or exit.
        if (error != null && "41000".equals(error.getCode())) {
            return;
        }
        if (error != null && FaceErrorCodes.getInfo(error.getCode()) != null) {
            FaceErrorCodes.FaceErrorInfo errorInfo = FaceErrorCodes.getInfo(error.getCode());

            // Login failures are tracked as "-300060" and verification failures as "-300061", both
            // with the WeBank code, description and reason.
            String error_code_for_start = login ? "-300060" : "-300061";
            String error_des = "WebankErrorCode : " + error.getCode() + ", Desc : " + error.getDesc() + ", Reason : " + error.getReason();
            Watch.Builder builder = new SWBuilder();
            builder.action("EPayFaceError").errorCode(error_code_for_start).errorDes(error_des);
            PacManHelper.eat(builder.build());

            if (errorInfo.retryable) {
                // A retryable error shows the retry dialog, whose cancel button exits with
                // "-10002".
                showRetryDialog("-10002", errorInfo.message);
            } else {
                showMessageDialog(errorInfo.message);
            }
        } else {
            //其他情况下，依然查询一下人脸结果
            if (!login) {
                // An unmapped error after verification still asks the server, using the stored
                // orderNo, because the result may have been recorded anyway.
                queryFaceResult(orderNo);
            } else {
                // An unmapped or null login error shows the SDK's description, or fallback text
                // when there is no error object.
                String errorDesc = error != null ? error.getDesc() : "未知错误";
                showMessageDialog(errorDesc);
            }
        }
    }

    private void queryFaceResult(String orderNo) {
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        String uuid = controller != null ? controller.uuid : null;
        faceApi.fetchFaceResult(this, uuid, orderNo, new NetCallback<FetchFaceResultResp>() {
            @Override
            public void success(FragmentActivity activity, FetchFaceResultResp fetchFaceResultResp) {
                onFetchSuccess(activity, fetchFaceResultResp);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                String retCode = response.retcode;
                String retDesc = response.retdesc;
                // Special codes allow a retry from the identity upload; any other failure only
                // shows a message.
                if (FaceErrorCodes.isSpecialCode(retCode)) {
                    showRetryDialog(retCode, retDesc);
                } else {
                    showMessageDialog(retDesc);
                }
            }

            private void onFetchSuccess(@SuppressWarnings("unused") FragmentActivity activity, @SuppressWarnings("unused") FetchFaceResultResp fetchFaceResultResp) {
                // The response content is not inspected; reaching success alone finishes the flow
                // with "000000".
                exitWithResult("000000", getResources().getString(R.string.epaysdk_face_succ));
            }
        });
    }

    protected void exitWithResult(String retCode, String retDesc) {
        // The single exit path for this activity, so all results leave through
        // FaceActivities.finishWithResult.
        FaceActivities.finishWithResult(this, retCode, retDesc);
    }
}
