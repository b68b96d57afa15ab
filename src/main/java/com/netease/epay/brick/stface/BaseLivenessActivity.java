/*
 * Provides the shared base for a face liveness screen. It draws the window behind a transparent
 * status bar and forwards camera preview frames to InteractiveLivenessApi, but only while
 * mStartInputData is true and the overlay has mask bounds. It also maps motion codes to display
 * strings. Subclasses must assign mCameraPreviewView, mSenseCamera and mOverlayView before
 * onResume runs, and they decide when to open the frame gate. onPause closes the gate and releases
 * the API, the voice prompter and the preview, and results leave through the three abstract exit
 * methods.
 */
package com.netease.epay.brick.stface;

import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.fragment.MotionStepControlFragment;
import com.netease.epay.brick.stface.camera.CameraErrorListener;
import com.netease.epay.brick.stface.camera.SenseCamera;
import com.netease.epay.brick.stface.model.MotionStepBean;
import com.netease.epay.brick.stface.util.ErrorNotices;
import com.netease.epay.brick.stface.util.VoicePrompter;
import com.netease.epay.brick.stface.view.AbstractOverlayView;
import com.netease.epay.brick.stface.view.SenseCameraPreview;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.util.ArrayList;
import java.util.List;

abstract class BaseLivenessActivity extends FragmentActivity implements Camera.PreviewCallback, CameraErrorListener {
    /**
     * Step entries shown by the motion step UI, one per motion; subclasses fill this list.
     */
    protected final List<MotionStepBean> mCurrentStepBeans = new ArrayList<>();
    protected boolean mIsVoiceOn = true;
    /**
     * Difficulty level used when nothing else is supplied.
     */
    protected int mDifficulty = 2;
    // 0 blink, 1 mouth, 3 nod, 2 yaw
    protected int[] mSequences = new int[]{0, 1, 3, 2};
    /**
     * Index into mSequences of the motion now requested, or -1 while no motion has been set.
     */
    protected int mCurrentMotionIndex = -1;
    protected MotionStepControlFragment mMotionStepControlFragment;

    /**
     * Gate for onPreviewFrame: frames that arrive while this is false are dropped.
     */
    protected boolean mStartInputData = false;

    protected TextView mTipsView = null;
    protected AbstractOverlayView mOverlayView = null;
    protected SenseCameraPreview mCameraPreviewView = null;
    protected SenseCamera mSenseCamera = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21+, lets content lay out under the status bar and paints that bar transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // On API 23+, also clears translucent navigation so the system bar backgrounds are drawn
        // by the window.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCameraError() {
        // Camera failures report the same code, "-203", as a failed start in onResume.
        failExit("-203", "打开相机出错");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes the gate first, so no frame reaches the API after it is released on the next
        // line.
        mStartInputData = false;
        InteractiveLivenessApi.release();
        VoicePrompter.getInstance().stop();
        mCameraPreviewView.stop();
        mCameraPreviewView.release();
        super.onPause();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Any exception while starting the preview, including a null view or camera, is turned
        // into failExit with "-203".
        try {
            mCameraPreviewView.setOnCameraErrorCallback(this);
            mCameraPreviewView.start(mSenseCamera);
            // Registered after the preview starts so that frames reach onPreviewFrame.
            mSenseCamera.setPreviewCallback(this);
        } catch (Exception e) {
            failExit("-203", "打开相机出错");
        }
    }

    /**
     * Called with the session id, best image and captured images when detection succeeds.
     */
    abstract public void successExit(String sessionId, byte[] bestImg, List<byte[]> images);
    /**
     * Ends the flow with a result code and description; subclasses choose how to show or return
     * them.
     */
    abstract public void failExit(String result,String resultDesc);
    /**
     * Handles an SDK failure code; the session id may be null when the failure comes from an error
     * callback.
     */
    abstract public void failWithResultCode(final ResultCode resultCode, String sessionID) ;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (! mStartInputData) return;
        // The whole preview view, mapped into camera coordinates, is passed as the detection
        // region.
        int width = mCameraPreviewView.getWidth();
        int height = mCameraPreviewView.getHeight();
        Rect rect = mCameraPreviewView.mapRectToCamera(new Rect(0, 0, width, height));

        // The frame is skipped until the overlay reports mask bounds.
        Rect bounds = mOverlayView.getMaskBounds();

        if (bounds != null) {
            // width and height are reused here to hold the camera preview size sent with the
            // frame.
            width = mSenseCamera.getPreviewSize().getWidth();
            height = mSenseCamera.getPreviewSize().getHeight();
            // The bound circle is centred on the mask and its radius is 3/8 of the mask width,
            // using integer division: a width of 801 gives 2403 / 8 = 300.
            BoundInfo boundInfo = mCameraPreviewView.mapBoundInfoToCamera(new BoundInfo(bounds.centerX(), bounds.centerY(), bounds.width() * 3 / 8));
            InteractiveLivenessApi.inputData(data,
                    PixelFormat.NV21,
                    new Size(width, height),
                    rect,  //将屏幕坐标映射到相机上
                    true,
                    mSenseCamera.getCameraOrientation(),
                    boundInfo);
        }
    }

    /**
     * Returns null for any code other than 0-3. Code 2 is yaw and code 3 is nod, which is not the
     * order used in the default sequence.
     */
    protected String getMotionName(int sequence) {
        switch (sequence) {
            case 0:
                return getResources().getString(StringRes2.epaystface_common_blink_tag);
            case 1:
                return getResources().getString(StringRes2.epaystface_common_mouth_tag);
            case 2:
                return getResources().getString(StringRes2.epaystface_common_yaw_tag);
            case 3:
                return getResources().getString(StringRes2.epaystface_common_nod_tag);
        }
        return null;
    }

    /**
     * Same code-to-text mapping as getMotionName, but it returns the instruction text shown in the
     * tips view.
     */
    protected String getMotionDescription(int motion) {
        switch (motion) {
            case 0:
                return getResources().getString(StringRes2.epaystface_common_blink_description);
            case 1:
                return getResources().getString(StringRes2.epaystface_common_mouth_description);
            case 2:
                return getResources().getString(StringRes2.epaystface_common_yaw_description);
            case 3:
                return getResources().getString(StringRes2.epaystface_common_nod_description);
        }
        return null;
    }

    /**
     * The user-facing notice; MotionLivenessActivity shows this one in its failure dialogs.
     */
    protected String getMapErrorNotice(ResultCode errorCode) {
        return ErrorNotices.getMapErrorNotice(this, errorCode);
    }

    /**
     * The detailed notice, which MotionLivenessActivity records as extra data in its failure log
     * entry.
     */
    protected String getRealErrorNotice(ResultCode errorCode) {
        return ErrorNotices.getRealErrorNotice(this, errorCode);
    }
}
