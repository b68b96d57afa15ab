/*
 * Reads all its inputs from the starting intent and builds the callback before BankCardApi.init,
 * so the callback is ready when onError fires; onError both reports and closes the screen.
 */
package com.netease.epay.brick.ocrkit;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.callback.OcrCallback;
import com.sensetime.senseid.sdk.ocr.bankcard.BankCardApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The OCR kit's scan screen (ModelCopyTask opens it): starts the engine with the licence and model
 * it is handed. The engine refuses to start without a licence it accepts; the screen then reports
 * the refusal through the host's OcrCallback data points and answers its caller with the engine's
 * error code as the result code. Back answers RESULT_CANCELED.
 */
public class OcrScanActivity extends FragmentActivity {
    /**
     * Keys shared with ModelCopyTask, which fills them in startScan.
     */
    static final String EXTRA_LICENSE_PATH = "extra_license_path";
    static final String EXTRA_MODEL_PATH = "extra_model_path";
    static final String EXTRA_SCENE_NAME = "extra_scene_name";
    static final String EXTRA_CALLBACK_CLASS = "extra_callback_class";

    private OcrCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callbackClass = getIntent().getStringExtra(EXTRA_CALLBACK_CLASS);
        if (callbackClass != null) {
            try {
                // Needs a public no-argument constructor. Any failure is only logged and callback
                // stays null, so errors still set the result but send no data point.
                callback = (OcrCallback) Class.forName(callbackClass).newInstance();
            } catch (Exception e) {
                Log.e("ocrkit", "callback " + callbackClass + ": " + e);
            }
        }
        // The model path may be null when the task's type was not bank card.
        BankCardApi.init(getApplicationContext(), getIntent().getStringExtra(EXTRA_LICENSE_PATH),
                getIntent().getStringExtra(EXTRA_MODEL_PATH), new BankCardApi.OnScanListener() {
                    @Override
                    public void onError(int code) {
                        if (callback != null) {
                            Map<String, String> attrs = new HashMap<>();
                            attrs.put("errorCode", String.valueOf(code));
                            // The scene is null when the caller never set one.
                            attrs.put("scene", getIntent().getStringExtra(EXTRA_SCENE_NAME));
                            callback.dataCollect("bankOCR", "scanError", "bankOCRScan", attrs);
                        }
                        // The engine's code becomes the result code, so the caller's
                        // onActivityResult reads the error from resultCode, not from data.
                        setResult(code);
                        finish();
                    }
                });
    }
}
