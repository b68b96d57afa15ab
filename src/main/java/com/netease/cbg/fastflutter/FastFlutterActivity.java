/*
 * A FlutterActivity that hands every activity result to ActivityResultManager before the normal
 * Flutter handling runs.
 */
package com.netease.cbg.fastflutter;

import android.content.Intent;

import app.sdk.base.result.ActivityResultManager;

import io.flutter.embedding.android.FlutterActivity;

public class FastFlutterActivity extends FlutterActivity {

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before super, so the manager sees the result first; the superclass still receives
        // it afterwards.
        ActivityResultManager
                .instance
                .handleResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
