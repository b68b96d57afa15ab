/*
 * Finds the waiting SetPwdController under the intent's "key" and shows its password dialog on
 * this screen.
 */
package com.netease.epay.sdk.setpwd;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * The see-through screen that holds the new password's dialog when the caller's screen is closing
 * (a face check that has just passed hands on its finished page); the intent names the part's route key.
 */
public class SetPwdActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        SetPwdController controller = (SetPwdController) ControllerRouter.getController(getIntent().getStringExtra("key"));
        // No controller is registered under the key, so there is nothing to show and the screen
        // closes at once.
        if (controller == null) {
            finish();
        } else {
            controller.showSetPwd(this);
        }
    }
}
