/*
 * Adapts MotionLivenessActivity to the payment SDK: tracking, dialogs through DialogHelper,
 * registration in FaceActivities, and the server calls that follow detection. After a successful
 * detection, the liveness data is Base64-encoded on a background thread and posted to
 * validate_liveness_info_v2.data. If the raw response carries a livenessId, the images are
 * uploaded by a second, independent request. The validation result either finishes the face flow
 * with "000000" or shows a dialog chosen by return code, some of which allow a new attempt through
 * rebegin. Failures reported by the base class are logged to the error tracker before being passed
 * to super.
 */
package com.netease.epay.sdk.face.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.MotionLivenessActivity;
import com.netease.epay.brick.stface.util.JsonUtil2;
import com.netease.epay.brick.stface.util.LicenseUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.control.FaceActivities;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.view.DialogHelper;
import com.netease.epay.sdk.face.model.FaceValidateResp;
import com.netease.epay.sdk.model.JsonBuilder;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognizeStActivity extends MotionLivenessActivity {
    /**
     * The data argument is always null here, and finishFace ignores it anyway.
     */
    private void exitWithResult(String retCode, String retDesc) {
        finishFace(retCode, retDesc, null);
    }

    @Override
    protected void finishFace(final String retCode, final String retDesc, final String data) {
        // Every exit, success or failure, is routed through FaceActivities.finishWithResult with
        // only the code and description.
        FaceActivities.finishWithResult(this, retCode, retDesc);
    }

    //datacollect
    @Override
    protected void dataCollect(final String step, final String rstDetail, Map<String, String> params2Add) {
        // A non-null map from the caller is modified in place, so the caller sees the added keys.
        Map<String, String> params = params2Add;
        if (params == null) {
            params = new HashMap<>();
        }
        // These fixed values overwrite any entries with the same keys passed in by the caller.
        params.put("isNewUser", "3");
        params.put("bizType", "内嵌epaysdk");
        DATrackUtil.trackEvent(rstDetail, "faceDetect", step, params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig != null) {
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定业务层用于处理dialog弹框的处理器
        mDialogHolder.setHandler(new DialogHelper(this));
        // Registered here and removed in onDestroy, so FaceActivities holds this instance only
        // while it is alive.
        FaceActivities.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FaceActivities.removeActivity(this);
    }

    @Override
    public void successExit(final String reqId, final byte[] livenessData, final List<byte[]> images) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "success");
        dataCollect("livingDetectResult", map);

        // Encoding and JSON building run off the UI thread, so submitLiveness is also called from
        // the background thread.
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JsonBuilder().build();

                // The raw liveness bytes travel Base64-encoded as livenessInfo.livenessEncodeFile
                // in the validation body.
                String associationIDValue = SdkBase64.encode(livenessData);

                JSONObject livenessEncodeFileObj = new JSONObject();
                LogicUtil.jsonPut(livenessEncodeFileObj, "livenessEncodeFile", associationIDValue);
                LogicUtil.jsonPut(body, "livenessInfo", livenessEncodeFileObj);
                FaceController controller = (FaceController) ControllerRouter.getController("face");
                // With no "face" controller registered, bizType and uuid are left out of the body.
                if (controller != null) {
                    LogicUtil.jsonPut(body, "faceDetectBizType", controller.getBizType());
                    LogicUtil.jsonPut(body, "uuid", controller.uuid);
                }
                JSONObject images2 = new JsonBuilder().build();
                // The images are kept out of the validation request and sent only later, if the
                // response supplies a livenessId.
                LogicUtil.jsonPut(images2, "livenessImgs", getLivenessImgs(images));
                submitLiveness(body, images2);
            }
        });
    }

    protected void submitLiveness(final JSONObject body, final JSONObject images) {
        dataCollect("requestFaceDetect", null);
        HttpClient.startRequest("validate_liveness_info_v2.data", body, false, this,
                new NetCallback<FaceValidateResp>() {
                    @Override
                    public FaceValidateResp onBodyJson(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String livenessId = object.optString("livenessId");
                            if (!TextUtils.isEmpty(livenessId)) {
                                JsonUtil2.jsonPut(images, "livenessId", livenessId);
                                uploadLivenessImg(images);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return super.onBodyJson(s);
                    }

                    @Override
                    public void success(FragmentActivity activity, FaceValidateResp faceValidateResp) {
                        onValidateSuccess(activity, faceValidateResp);
                    }

                    @Override
                    public void onUnhandledFail(FragmentActivity activity, final NewBaseResponse response) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("result", "fail");
                        map.put("resultdesc", response.toString());
                        dataCollect("faceDetectResult", map);

                        // Tracking runs before this check, so the failure is recorded even if the
                        // activity is already finishing.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Codes 090083 and 090084 show a single-button dialog labelled "known".
                        // Codes 090082 and 090107 to 090109 offer a retry through rebegin or an
                        // exit with the server's code. Any other code shows a single-button dialog
                        // labelled "ok".
                        switch (response.retcode) {
                            case "090083":
                            case "090084":
                                showSingleButtonDialog(response.retcode, response.retdesc, getString(R.string.epaysdk_known));
                                break;
                            case "090082":
                                mDialogHolder.showRetryDialog(response.retdesc, new Runnable() {
                                    @Override
                                    public void run() {
                                        rebegin();
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        exitWithResult(response.retcode, response.retdesc);
                                    }
                                });
                                break;
                            case "090107":
                            case "090108":
                            case "090109":
                                mDialogHolder.showRetryDialog(response.retdesc, new Runnable() {
                                    @Override
                                    public void run() {
                                        rebegin();
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        exitWithResult(response.retcode, response.retdesc);
                                    }
                                });
                                break;
                            default:
                                showSingleButtonDialog(response.retcode, response.retdesc, getString(R.string.epaysdk_ok));
                                break;
                        }
                    }

                    private void onValidateSuccess(@SuppressWarnings("unused") FragmentActivity activity, @SuppressWarnings("unused") FaceValidateResp faceValidateResp) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("result", "success");
                        dataCollect("faceDetectResult", map);

                        // The success event is tracked first; a finished activity then skips the
                        // exit call.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        exitWithResult("000000", getResources().getString(R.string.epaysdk_face_succ));
                    }
                });
    }

    final void uploadLivenessImg(final JSONObject images) {
        // The upload runs with no activity and an empty success handler, so its outcome does not
        // affect the face flow.
        HttpClient.startRequest("liveness_img_upload.data", images, false, null,
                new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity activity, Object obj) {
                    }
                });
    }

    @Override
    public void failWithResultCode(ResultCode code, String reqId) {
        Watch.Builder builder = new SWBuilder();
        // The error code is the enum ordinal, so reported numbers follow ResultCode's declaration
        // order rather than the SDK's own codes.
        builder.action("EPayFaceError").errorCode(String.valueOf(code.ordinal())).errorDes("FaceRecognizeStActivity.failWithResultCode:" + code.name());
        // The motion index is bounds-checked because it can lie outside the sequence, for example
        // -1 before the first motion or equal to the length after the last.
        if (mSequences != null && mCurrentMotionIndex < mSequences.length && mCurrentMotionIndex >= 0) {
            builder.extra("STActionStep", String.valueOf(mSequences[mCurrentMotionIndex]));
        }
        if (null != reqId) {
            builder.extra("STReqId", reqId);
        }
        // For an invalid license, the file's MD5 is recorded before the file is deleted, since
        // afterwards there is nothing to hash; a null path records a placeholder string instead.
        if (code == ResultCode.STID_E_LICENSE_INVALID) {
            String licPath = LicenseUtil.livenessLicPath;
            String fileLicMd5 = "LicenseUtil.livenessLicPath_is_null";
            if (null != licPath) {
                File f = new File(licPath);
                fileLicMd5 = FileUtil.getMd5(f);
                if (f.exists()) {
                    f.delete();
                }
            }
            builder.extra("STLicFileMd5", fileLicMd5);
        }
        PacManHelper.eat(builder.build());

        // The base class handles the failure only after the tracking event has been sent.
        super.failWithResultCode(code, reqId);
    }

    @Override
    public void failExit(String errorCode, String errorMessage) {
        // Code "-200" skips error tracking but is still passed to the base class.
        if (!"-200".equals(errorCode)) {
            Watch.Builder builder = new SWBuilder();
            builder.action("EPayFaceError").errorCode(errorCode).errorDes("FaceRecognizeStActivity.failExit:" + errorMessage);
            PacManHelper.eat(builder.build());
        }
        super.failExit(errorCode, errorMessage);
    }
}
