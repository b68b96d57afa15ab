/*
 * Reads liveness settings from the launching intent: difficulty, action sequence, timeout and hack
 * threshold. It checks the detection resources on a background thread and keeps the next button
 * disabled until that check passes. On click it requests storage and camera permission under
 * request code 12, and once granted it forwards the parsed values to FaceRecognizeStActivity. If
 * the check fails, a dialog shows a license-missing or model-missing code, and its button finishes
 * the face flow with that code.
 */
package com.netease.epay.sdk.face.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.epay.brick.stface.util.ErrorNotices;
import com.netease.epay.brick.stface.util.LicenseUtil;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.control.FaceActivities;
import com.netease.epay.sdk.face.view.DialogHelper;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class FaceBeginStActivity extends FaceBaseActivity implements View.OnClickListener {

    /**
     * Level 1 to 4 taken from the "extra_difficulty" text, where EASY=1, NORMAL=2, HARD=3 and
     * HELL=4; anything else gives 2.
     */
    private int difficulty;
    /**
     * Motion values after the two-step remapping in parseSequences, in the order the caller listed
     * them.
     */
    private int[] sequences;
    /**
     * Set by parseDetectTimeout, which falls back to 10 when the extra is missing or not a valid
     * long.
     */
    private long detectTimeout;
    private float hackThreshold;
    /**
     * Written on the background thread and read inside the runnable posted back to the UI thread.
     */
    private boolean resourcesReady;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // Without an intent the four fields keep their Java defaults (0, null, 0, 0f), and those
        // defaults are what startRecognizeActivity forwards.
        if (getIntent() != null) {
            difficulty = parseDifficulty();
            sequences = parseSequences();
            // These two parsers assign their fields directly instead of returning a value.
            parseDetectTimeout();
            parseHackThreshold();
        }

        // Disabled before the check starts, so the user cannot begin detection until the resources
        // are confirmed.
        setNextEnabled(false);
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The resource check runs off the UI thread, and its result is posted back with
                // runOnUiThread because the button and dialog must be touched on the UI thread.
                resourcesReady = LicenseUtil.checkResources(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resourcesReady) {
                            setNextEnabled(true);
                        } else {
                            setNextEnabled(false);

                            //资源文件错误弹框并回传错误结果
                            ResultCode resultCode = ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND;
                            // The model-file code is the default, but a missing license file takes
                            // priority and replaces it.
                            if (!LicenseUtil.hasLicenseFile()) {
                                resultCode = ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
                            }

                            final String retCode = ErrorNotices.getRetCode(resultCode);
                            final String retDesc = ErrorNotices.getRetDesc(FaceBeginStActivity.this, resultCode);

                            final String ok = getResources().getString(R.string.epaysdk_ok);
                            new DialogHelper(FaceBeginStActivity.this).showSingleButtonDialog(retCode, retDesc,ok,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Pressing the single button records
                                            // "failPop"/"tryAgain" with state 1, then ends the
                                            // whole face flow with the resource error code.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("state", "1");
                                            dataCollect("failPop","tryAgain", params);
                                            FaceActivities.finishWithResult(FaceBeginStActivity.this, retCode, retDesc);
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnNext) {
            dataCollect("beginDetect", null);
            // Request code 12 must match the check in onSDKPermissionGranted, or detection never
            // starts.
            requestSDKPermission(12, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        super.onSDKPermissionGranted(requestCode);
        // Grants for any other request code only reach the superclass.
        if (12 == requestCode) {
            //所需的权限已通过，开始face认证
            startRecognizeActivity();
        }
    }

    /**
     * 对业务层传入的认证难易程度作解析
     */
    private int parseDifficulty() {
        String diff = getIntent().getStringExtra("extra_difficulty");
        if (diff != null) {
            // Upper-casing makes the match case-insensitive, so "hard" gives 3.
            diff = diff.toUpperCase();
        }

        if ("EASY".equals(diff)) {
            return 1;
        } else if ("NORMAL".equals(diff)) {
            return 2;
        } else if ("HARD".equals(diff)) {
            return 3;
        } else if ("HELL".equals(diff)) {
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * 对业务层传入的认证动作序列作解析
     */
    private int[] parseSequences() {
        String seq = getIntent().getStringExtra("extra_sequences");
        // A null or empty extra gives the default sequence {1, 3}.
        if (!TextUtils.isEmpty(seq)) {
            String[] stArr = seq.split(",");
            int[] result = new int[stArr.length];
            for (int i = 0; i < stArr.length; i++) {
                result[i] = -1;
                String s = stArr[i];
                // Known names map to an intermediate value from 0 to 3, and an unmatched name
                // keeps -1. The split does not trim, so " nod" with a leading space does not
                // match.
                switch (s) {
                    case "blink":
                        result[i] = 0;
                        break;
                    case "headShake":
                        result[i] = 1;
                        break;
                    case "nod":
                        result[i] = 2;
                        break;
                    case "openMouth":
                        result[i] = 3;
                        break;
                }

                //转换为活体检测所用的动作值，未知动作时使用默认序列
                switch (result[i]) {
                    case 0:
                        result[i] = 0;
                        break;
                    case 1:
                        result[i] = 2;
                        break;
                    case 2:
                        result[i] = 3;
                        break;
                    case 3:
                        result[i] = 1;
                        break;
                    // One unknown entry discards the whole list rather than just that entry. For
                    // example, "nod,openMouth" goes to {2,3} and then to {3,1}, while
                    // "blink,smile" returns {1,3}. Under this mapping the default {1,3} is
                    // openMouth followed by nod.
                    default:
                        return new int[]{1, 3};
                }
            }

            return result;
        } else {
            return new int[]{1, 3};
        }
    }

    private void parseDetectTimeout() {
        String detectTimeoutStr = getIntent().getStringExtra("extra_detectTimeout");
        // Any text Long.parseLong accepts is kept as is; for example, "abc" falls back to 10.
        if (!TextUtils.isEmpty(detectTimeoutStr)) {
            try {
                detectTimeout = Long.parseLong(detectTimeoutStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                detectTimeout = 10;
            }
        } else {
            detectTimeout = 10;
        }
    }

    private void parseHackThreshold() {
        String hackThresholdStr = getIntent().getStringExtra("extra_hackThreshold");
        if (!TextUtils.isEmpty(hackThresholdStr)) {
            try {
                // Any text Float.parseFloat accepts is kept, for example "0.9" gives 0.9f;
                // unparseable text gives 0.95f.
                hackThreshold = Float.parseFloat(hackThresholdStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                hackThreshold = 0.95f;
            }
        } else {
            hackThreshold = 0.95f;
        }
    }

    private void startRecognizeActivity() {
        Bundle bundle = new Bundle();
        // The keys reuse the incoming extra names but now carry typed values (int, int[], long,
        // float), so the receiving activity must read them with these types.
        bundle.putInt("extra_difficulty", difficulty);
        bundle.putIntArray("extra_sequences", sequences);
        bundle.putLong("extra_detectTimeout", detectTimeout);
        bundle.putFloat("extra_hackThreshold", hackThreshold);
        Intent intent = new Intent(FaceBeginStActivity.this, FaceRecognizeStActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }
}
