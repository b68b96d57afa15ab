/*
 * Finishes as soon as it receives an image path, whether in the intent that created it or in a
 * later one.
 */
package com.netease.epay.brick.picpick;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The picker kit's entry (singleTop). The ID photo screens hand the photo they end with back to it
 * (extra_image_path, brought to the front with CLEAR_TOP | SINGLE_TOP); it answers whoever started
 * it with that path as its result and closes.
 */
public class ImagePickerActivity extends FragmentActivity {
    static final String EXTRA_IMAGE_PATH = "extra_image_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the screen stays open until a later intent brings one.
        if (getIntent().hasExtra(EXTRA_IMAGE_PATH)) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String path = intent.getStringExtra(EXTRA_IMAGE_PATH);
        // A missing path answers RESULT_CANCELED, though the data intent is still sent.
        setResult(path != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_IMAGE_PATH, path));
        finish();
    }
}
