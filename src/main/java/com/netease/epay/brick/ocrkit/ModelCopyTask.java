/*
 * Copying runs on its own named thread, and the result comes back through runOnUiThread, so
 * startScan always runs on the main thread. The setters are read only when startScan runs.
 */
package com.netease.epay.brick.ocrkit;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.callback.OcrCallback;
import com.netease.epay.brick.stface.util.LicenseUtil;

/**
 * Gets the OCR kit ready and opens its scan screen for the caller's result: copies the engine's
 * model from the assets into the app's files (off the main thread), then starts OcrScanActivity
 * with startActivityForResult on the caller. The licence is the one the caller downloaded
 * (licPath), else the one shipped in the assets. The caller's onActivityResult gets the answer.
 */
public class ModelCopyTask {
    public static final int TYPE_BANK_CARD = 1;
    /**
     * The request code the caller's onActivityResult sees for the scan result.
     */
    public static final int REQUEST_SCAN = 0x0cc;
    /**
     * Package-visible asset path, passed as the licence when the caller gives no licPath.
     */
    static final String LICENSE_ASSET = "epayocr/SenseTime_Ocr.lic";
    private static final String BANK_CARD_MODEL = "epayocr/bankcard.model";

    private final FragmentActivity activity;
    private final int type;
    private final String licPath;
    /**
     * Optional; without it the scan screen has no callback and sends no data points.
     */
    private Class<? extends OcrCallback> callbackClass;
    private String sceneName;

    public ModelCopyTask(FragmentActivity activity, int type, String licPath) {
        this.activity = activity;
        this.type = type;
        this.licPath = licPath;
    }

    /** The host's class that sends the kit's requests and data points; the scan screen creates it. */
    public ModelCopyTask setCallbackClass(Class<? extends OcrCallback> callbackClass) {
        this.callbackClass = callbackClass;
        return this;
    }

    /** The calling page, named in the kit's data points. */
    public ModelCopyTask setSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the bank card type copies a model; any other type passes a null model path
                // to the scan screen.
                final String modelPath = type == TYPE_BANK_CARD ? LicenseUtil.copy(activity, BANK_CARD_MODEL) : null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startScan(modelPath);
                    }
                });
            }
        }, "ocr-model-copy").start();
    }

    private void startScan(String modelPath) {
        // The copy can outlast the caller; a finishing activity gets no scan screen and so no
        // result.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, OcrScanActivity.class);
        intent.putExtra(OcrScanActivity.EXTRA_LICENSE_PATH, licPath != null ? licPath : LICENSE_ASSET);
        intent.putExtra(OcrScanActivity.EXTRA_MODEL_PATH, modelPath);
        intent.putExtra(OcrScanActivity.EXTRA_SCENE_NAME, sceneName);
        if (callbackClass != null) {
            // The class is passed by name; OcrScanActivity loads it with Class.forName.
            intent.putExtra(OcrScanActivity.EXTRA_CALLBACK_CLASS, callbackClass.getName());
        }
        activity.startActivityForResult(intent, REQUEST_SCAN);
    }
}
