/*
 * Base activity that registers each screen with FrameworkActivityManager in onCreate and
 * unregisters it in onDestroy. Between those steps, onCreate finishes at once when
 * checkBasicDataLost reports lost state, may clear the status bar colour, and then calls
 * onCreateSdkActivity, which subclasses override instead of onCreate. Permission requests and
 * their results are turned into the two onSDKPermission hooks. onResume and onPause keep
 * isBackground current.
 */
package com.netease.epay.sdk.base.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.FrameworkActivityManager;

/** Base of the SDK's screens: known to FrameworkActivityManager, built in onCreateSdkActivity. */
public abstract class SdkActivity extends FragmentActivity {
    /** True while the screen is not in front. */
    public boolean isBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the lost-data check, so a screen that finishes at once is
        // still in the list, and onDestroy's remove keeps the two balanced.
        add2ActivityStack();
        if (checkBasicDataLost()) {
            // the process was restarted under this screen: what it shows is gone
            finish();
            return;
        }
        // A subclass returns false from isTransparentStatusBar to keep its theme's status bar
        // colour.
        if (isTransparentStatusBar()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        onCreateSdkActivity(savedInstanceState);
    }

    /**
     * Empty hook, reached only after the data check passed. It holds the subclass's real setup.
     */
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
    }

    /**
     * Asks for the permissions; onSDKPermissionGranted or onSDKPermissionDenied tells the answer.
     * An interrupted request (empty arrays) tells none.
     */
    protected void requestSDKPermission(int requestCode, String... permissions) {
        // One missing permission is enough to request the whole array. For example, if the camera
        // is granted and storage is not, both are asked for. When all are already held, the
        // granted hook runs at once with no dialog.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        onSDKPermissionGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // The check stops at the first permission that is denied or has no result, and reports
            // only that one. For example, [A, B] with results [GRANTED, DENIED] calls
            // onSDKPermissionDenied with B.
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                onSDKPermissionDenied(requestCode, permissions[i]);
                return;
            }
        }
        onSDKPermissionGranted(requestCode);
    }

    protected void onSDKPermissionGranted(int requestCode) {
    }

    protected void onSDKPermissionDenied(int requestCode, String permission) {
    }

    /** Makes the screen one of the SDK's (FrameworkActivityManager), which a flow's end closes. */
    protected void add2ActivityStack() {
        FrameworkActivityManager.getInstance().add(this);
    }

    protected boolean checkBasicDataLost() {
        // Default: nothing is lost. Subclasses that depend on in-memory state override this.
        return false;
    }

    /** The title bar's back; the system back goes here too. */
    public void back(View view) {
        // The view is null when the call comes from onBackPressed.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back through back(), so a subclass that overrides back covers both the
        // title bar and the system key.
        back(null);
    }

    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBackground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkActivityManager.getInstance().remove(this);
    }
}
