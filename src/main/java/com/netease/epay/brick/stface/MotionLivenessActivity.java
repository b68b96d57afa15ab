/*
 * Runs the interactive motion liveness flow. onCreate reads the difficulty, motion sequence,
 * threshold and timeout from the intent, then builds the step list, the step fragment and a front
 * camera. It then initializes InteractiveLivenessApi and starts it with a null sequence. The
 * listener drives the rest: onInitialized opens the frame gate, onAligned restarts with the real
 * sequence, and onMotionSet advances the steps, tips and voice. onDetectOver and onError route to
 * successExit or failWithResultCode. Failure and back dialogs either call rebegin() or end through
 * finishFace. onPause finishes the activity, so leaving the screen ends the flow.
 */
package com.netease.epay.brick.stface;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.brick.stface.fragment.MotionStepControlFragment;
import com.netease.epay.brick.stface.model.MotionStepBean;
import com.netease.epay.brick.stface.camera.SenseCamera;
import com.netease.epay.brick.stface.util.ErrorNotices;
import com.netease.epay.brick.stface.util.ImageUtil2;
import com.netease.epay.brick.stface.util.JsonUtil2;
import com.netease.epay.brick.stface.util.LicenseUtil;
import com.netease.epay.brick.stface.util.VoicePrompter;
import com.netease.epay.brick.stface.view.AbstractOverlayView;
import com.netease.epay.brick.stface.view.DialogHolder;
import com.netease.epay.brick.stface.view.SenseCameraPreview;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceOcclusion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class MotionLivenessActivity extends BaseLivenessActivity {
    /**
     * Set when the back dialog or a failure dialog opens; while it is set, back presses and
     * further failure dialogs are ignored. Only the retry and stay buttons clear it.
     */
    protected boolean mDialogShowFlag;
    protected DialogHolder mDialogHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes2.epaystface_activity_liveness_motion);

        int[] sequences = null;
        // Defaults: a timeout of 10 and a threshold of 0.95, used when the intent or its extras
        // are missing.
        long detectTimeout = 10;
        float threshold = 0.95f;
        Intent intent = getIntent();
        if (intent != null) {
            mDifficulty = intent.getIntExtra("extra_difficulty", 2);
            sequences = intent.getIntArrayExtra("extra_sequences");
            threshold = intent.getFloatExtra("extra_hackThreshold", 0.95f);
            detectTimeout = intent.getLongExtra("extra_detectTimeout", 10);
        }

        // A null or empty sequence extra keeps the default order {0, 1, 3, 2}.
        if (sequences != null && sequences.length > 0) {
            mSequences = sequences;
        }
        // One STEP_UNDO entry per motion, in sequence order, so step indices match indices in
        // mSequences.
        for (int sequence : mSequences) {
            mCurrentStepBeans.add(new MotionStepBean(getMotionName(sequence), MotionStepBean.StepState.STEP_UNDO));
        }

        findViewById(IdRes.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final View voice = findViewById(IdRes.btn_voice);
        // The icon reflects mIsVoiceOn, which starts as true.
        voice.setBackgroundResource(mIsVoiceOn?DrawableRes2.epaystface_icon_sound_on:DrawableRes2.epaystface_icon_sound_off);
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsVoiceOn = !mIsVoiceOn;
                voice.setBackgroundResource(mIsVoiceOn?DrawableRes2.epaystface_icon_sound_on:DrawableRes2.epaystface_icon_sound_off);
                // Replays the current motion's prompt only when voice was just turned on and the
                // index is inside mSequences; in every other case, playback stops.
                if (mIsVoiceOn && mCurrentMotionIndex >= 0 && mCurrentMotionIndex < mSequences.length) {
                    VoicePrompter.getInstance().play(MotionLivenessActivity.this, mSequences[mCurrentMotionIndex]);
                } else {
                    VoicePrompter.getInstance().stop();
                }
            }
        });

        mTipsView = (TextView) findViewById(IdRes.tips);
        mOverlayView = (AbstractOverlayView) findViewById(IdRes.overlay_interactive);
        mCameraPreviewView = (SenseCameraPreview) findViewById(IdRes.camera_preview);

        // Both views take the full display width and a 4:3 height, matching the 640x480 camera
        // request below.
        setPreviewSet(mOverlayView);
        setPreviewSet(mCameraPreviewView);

        mMotionStepControlFragment = MotionStepControlFragment.newInstance();
        mMotionStepControlFragment.setSteps(mCurrentStepBeans);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(IdRes.layout_motion_steps, mMotionStepControlFragment,
                "MotionStep");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Allows the commit even after state has been saved, rather than throwing; the transaction
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();

        // mLivenessListener receives every callback that drives this screen.
        InteractiveLivenessApi.init(MotionLivenessActivity.this, "YOUR_API_KEY", "YOUR_API_SECRET", LicenseUtil.LICENSE_PATH, LicenseUtil.DETECTION_MODEL_PATH, LicenseUtil.ALIGNMENT_MODEL_PATH, LicenseUtil.FRAME_SELECTOR_MODEL_PATH, mLivenessListener);
        InteractiveLivenessApi.setThreshold(threshold);
        InteractiveLivenessApi.setDetectTimeout(detectTimeout);

        // The first start has no sequence, and the face-alignment phase runs here; onAligned
        // starts again with mSequences.
        InteractiveLivenessApi.start(null, mDifficulty);

        SenseCamera.SenseCameraBuilder builder = new SenseCamera.SenseCameraBuilder(
                MotionLivenessActivity.this);
        builder.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        builder.setRequestedPreviewSize(640, 480);
        mSenseCamera = builder.build();
        // No frames are fed until onInitialized opens the gate.
        mStartInputData = false;

        mDialogHolder = new DialogHolder(this);
        dataCollect("enter", null);
    }

    /**
     * Logs under the fixed category "faceDetect".
     */
    protected void dataCollect(String eventName, Map<String, String> map) {
        dataCollect("faceDetect", eventName, map);
    }

    protected abstract void dataCollect(String category, String eventName, Map<String, String> map);

    /**
     * Sizes a view to display width × 4/3; for example, a width of 1080 gives a height of 1440.
     */
    private void setPreviewSet(View overlay) {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = overlay.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 4 / 3;
        overlay.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPause() {
        // Finishing here means a paused screen never resumes the flow; the base onPause has
        // already released the API and the camera.
        super.onPause();
        finish();
    }

    private OnLivenessListener mLivenessListener = new OnLivenessListener() {

        // Time of the last status message shown, used for throttling.
        private long lastStatusUpdateTime;

        @Override
        public void onInitialized() {
            // Opens the frame gate now that the API is ready.
            mStartInputData = true;
            Map<String, String> map = new HashMap<>();
            map.put("result", "success");
            dataCollect("initFaceDetectResult", map);
        }

        @Override
        public void onAligned() {
            mOverlayView.setMaskPathColor(mOverlayView.getResources().getColor(Colors.epaystface_common_interaction_ginger_yellow));
            mTipsView.setText(null);
            // Restarts detection with the full motion sequence now that the face is aligned.
            InteractiveLivenessApi.start(mSequences, mDifficulty);
        }

        @Override
        public void onStatusUpdate(int status, FaceOcclusion occlusion, int action) {
            // Drops non-zero status updates that come within 300 ms of the last one shown, while
            // status 0 always passes. For example, after an update at 1000 ms, status 3 at 1200 ms
            // is ignored but status 0 at 1200 ms is shown.
            if (SystemClock.elapsedRealtime() - lastStatusUpdateTime < 300 && status != 0) return;

            // status 3: face is covered
            if (3 == status) {
                // Joins the covered parts with "、".
                StringBuffer buffer = new StringBuffer();
                // A part counts as covered when its occlusion state is 2; if eyes and mouth are
                // covered, the list reads eye、mouth.
                boolean needSeperator = false;
                if (occlusion.getBrowOcclusionState() == 2) {
                    buffer.append(getString(StringRes2.epaystface_common_covered_brow));
                    needSeperator = true;
                }
                if (occlusion.getEyeOcclusionState() == 2) {
                    buffer.append(needSeperator ? "、" : "");
                    buffer.append(getString(StringRes2.epaystface_common_covered_eye));
                    needSeperator = true;
                }
                if (occlusion.getNoseOcclusionState() == 2) {
                    buffer.append(needSeperator ? "、" : "");
                    buffer.append(getString(StringRes2.epaystface_common_covered_nose));
                    needSeperator = true;
                }
                if (occlusion.getMouthOcclusionState() == 2) {
                    buffer.append(needSeperator ? "、" : "");
                    buffer.append(getString(StringRes2.epaystface_common_covered_mouth));
                }
                // The joined list is inserted into the face-covered message.
                mTipsView.setText(getString(StringRes2.epaystface_common_face_covered, buffer.toString()));
            } else if (action == -1) {
                mTipsView.setText(StringRes2.epaystface_common_face_too_close);
            } else if (action == 1) {
                mTipsView.setText(StringRes2.epaystface_common_face_too_far);
            } else if (status == 0) {
                mTipsView.setText(StringRes2.epaystface_common_detecting);
            } else {
                mTipsView.setText(StringRes2.epaystface_common_tracking_missed);
            }
            // Updated only when a message is actually shown, so dropped updates do not extend the
            // 300 ms window.
            lastStatusUpdateTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onMotionSet(int motion, int sequenceLength) {
            // motion is an index into mSequences, not a motion code; the previous step is marked
            // completed and the motion code is looked up for the tips and voice.
            mCurrentMotionIndex = motion;
            mMotionStepControlFragment.setStepState(mCurrentMotionIndex, MotionStepBean.StepState.STEP_CURRENT);
            if(mCurrentMotionIndex > 0) {
                mMotionStepControlFragment.setStepState(mCurrentMotionIndex - 1, MotionStepBean.StepState.STEP_COMPLETED);
            }
            mTipsView.setText(getMotionDescription(mSequences[mCurrentMotionIndex]));
            if (mIsVoiceOn) {
                VoicePrompter.getInstance().play(MotionLivenessActivity.this, mSequences[mCurrentMotionIndex]);
            }
        }

        @Override
        public void onOnlineCheckBegin() {
            // Stops feeding frames while the online check runs.
            mStartInputData = false;

            if (mIsVoiceOn) {
                VoicePrompter.getInstance().stop();
            }
        }

        @Override
        public void onDetectOver(ResultCode resultCode, int face_width, String sessionID, byte[] bestImg, List images) {
            // Closes the gate before either exit path runs.
            mStartInputData = false;
            if (ResultCode.OK == resultCode) {
                successExit(sessionID, bestImg, images);//SUCCESS
            } else {
                failWithResultCode(resultCode, sessionID);//FAIL
            }
        }

        @Override
        public void onError(ResultCode resultCode) {
            mStartInputData = false;
            failWithResultCode(resultCode,null);
        }

    };

    public void rebegin() {
        // Cancels the current run before the UI is reset.
        InteractiveLivenessApi.cancel();

        mCurrentMotionIndex = -1;
        mMotionStepControlFragment.resetSteps();
        mTipsView.setText(null);
        mOverlayView.setMaskPathColor(mOverlayView.getResources().getColor(Colors.epaystface_common_interaction_light_gray));
        VoicePrompter.getInstance().stop();
        mCameraPreviewView.setVisibility(View.VISIBLE);
        mOverlayView.setVisibility(View.VISIBLE);
        // Restarts in the alignment phase as onCreate does, and reopens the gate here rather than
        // waiting for onInitialized.
        InteractiveLivenessApi.start(null, mDifficulty);
        mStartInputData = true;
    }

    protected void showSingleButtonDialog(String result, String resultDesc, String btn) {
        // The single button logs state "1" and ends the flow with the given result.
        mDialogHolder.showSingleButtonDialog(result, resultDesc, btn, new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("state", "1");
                dataCollect("failPop", "tryAgain", map);
                finishFace(result, resultDesc, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Ignores back while a dialog from this method or failWithResultCode is showing.
        if (mDialogShowFlag) return;
        dataCollect("backButtonClicked", null);
        // Pauses detection and voice while the user decides.
        InteractiveLivenessApi.cancel();
        VoicePrompter.getInstance().stop();
        mStartInputData = false;
        // The first button stays and restarts the flow; the second confirms leaving with code
        // "-200".
        mDialogHolder.showTwoButtonDialog(null, "当前操作会退出人脸识别流程，是否确定？", new Runnable() {
            @Override
            public void run() {
                dataCollect("cancelGoBack", null);
                rebegin();
                mDialogShowFlag = false;
            }
        }, new Runnable() {
            @Override
            public void run() {
                dataCollect("confirmGoBack", null);
                failExit("-200", "手动取消");
            }

        });
        mDialogShowFlag = true;
    }

    @Override
    public void finish() {
        // onPause always calls finish; this guard skips super.finish once the activity is already
        // finishing.
        if(!this.isFinishing())
            super.finish();
    }

    @Override
    public void failExit(String result, String resultDesc) {
        // A null result defaults to "-202".
        if (result == null) {
            result = "-202";
        }
        VoicePrompter.getInstance().stop();
        // A manual cancel ("-200" or its description) ends at once without a dialog. Any other
        // code, such as "-203" from a camera error, shows a single-button dialog.
        if ("-200".equals(result) || "手动取消".equals(resultDesc)) {
            if (!isFinishing()) {
                finishFace(result, resultDesc, null);
            }
        } else {
            showSingleButtonDialog(result, resultDesc, getString(StringRes2.epaystface_confirm));
        }
    }

    protected abstract void finishFace(String result, String resultDesc, String extData);

    @Override
    public void failWithResultCode(ResultCode resultCode, String value) {
        VoicePrompter.getInstance().stop();
        // Logs the result code and the detailed notice as "resultdesc" (code&detail); the dialogs
        // show the mapped notice.
        final String result = ErrorNotices.getErrorCode(resultCode);
        final String resultDesc = getMapErrorNotice(resultCode);
        String extData = getRealErrorNotice(resultCode);
        Map<String, String> map = new HashMap<>();
        map.put("result", "fail");
        map.put("resultdesc", result + "&" + extData);
        dataCollect("livingDetectResult", map);
        // The failure is still logged while a dialog is up, but no second dialog opens.
        if (mDialogShowFlag) return;

        // Retryable codes get two buttons: retry logs state "2", restarts and clears the flag, and
        // give up logs state "1" and ends the flow. Other codes get one confirm button.
        if (ErrorNotices.canRetry(resultCode)) {
            mDialogHolder.showRetryDialog(resultDesc, new Runnable() {//重试
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "2");
                    dataCollect("failPop", "tryAgain", map);
                    rebegin();
                    mDialogShowFlag = false;
                }
            }, new Runnable() {//放弃
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "1");
                    dataCollect("failPop", "cancel", map);
                    finishFace(result, resultDesc, null);
                }
            });
        } else {
            showSingleButtonDialog(result, resultDesc, getString(StringRes2.epaystface_confirm));
        }

        // Stays set until a retry clears it.
        mDialogShowFlag = true;
    }

    /**
     * Pairs images with mSequences by position and stops at the shorter of the two. For example,
     * with the default {0, 1, 3, 2} and four images, it sets blinkImg, openMouthImg, nodImg and
     * headShakeImg. Codes outside 0-3 add nothing, and a repeated code overwrites its key.
     */
    protected JSONObject getLivenessImgs(List<byte[]> images) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < images.size() && mSequences.length > i; i++) {
            switch (mSequences[i]) {
                case 0:
                    JsonUtil2.put(jsonObject, "blinkImg", ImageUtil2.encode(images.get(i)));
                    break;
                case 1:
                    JsonUtil2.put(jsonObject, "openMouthImg", ImageUtil2.encode(images.get(i)));
                    break;
                case 2:
                    JsonUtil2.put(jsonObject, "headShakeImg", ImageUtil2.encode(images.get(i)));
                    break;
                case 3:
                    JsonUtil2.put(jsonObject, "nodImg", ImageUtil2.encode(images.get(i)));
                    break;
            }
        }
        return jsonObject;
    }
}
