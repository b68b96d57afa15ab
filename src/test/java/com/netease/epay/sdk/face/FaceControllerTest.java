/*
 * Drives face verification from OnlyForApp.verifyFace to the EpayEvent the callback receives,
 * against a LocalEpayServer whose URL setUp installs through SdkConfig. Each test follows the
 * chain of started activities with next, finds dialogs by tag with dialog, and asserts on events
 * and on the request bodies the server recorded. setUp clears ControllerRouter and resets
 * BaseData.hasShortPwd, so static state from an earlier test cannot steer the flow. tearDown
 * closes the server. startCloudCheck is the shared opening for the cloud channel, and the tests
 * then end that check by calling WbCloudFaceVerifySdk.finish themselves.
 */
package com.netease.epay.sdk.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.IdRes;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.core.OnlyForApp;
import com.netease.epay.sdk.face.ui.FaceBeginStActivity;
import com.netease.epay.sdk.face.ui.FaceBeginWebankActivity;
import com.netease.epay.sdk.face.ui.FaceTransparentActivity;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.setpwd.SetPwdActivity;
import com.netease.epay.sdk.setpwd.SetPwdController;
import com.netease.epay.sdk.verify.UserInput;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** Face verification as the app asks for it (OnlyForApp.verifyFace routes "face"). */
@RunWith(RobolectricTestRunner.class)
public class FaceControllerTest {
    /**
     * A copy-on-write list lets the polling lambdas inside Results.idleUntil read events while the
     * SDK's callback appends to it.
     */
    private final List<EpayEvent> events = new CopyOnWriteArrayList<>();
    private final EpayCallBack callBack = events::add;
    private LocalEpayServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        SdkConfig.setEpaySdkUrl(app, server.url());
        // The router is reached through static calls, so controllers registered by a previous test
        // would otherwise still be there.
        ControllerRouter.clear();
        // each test is a new app start: the SDK knows of no short password yet
        BaseData.hasShortPwd = false;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // No user credentials are passed, only the platform JSON and a signature, so every flow
        // here runs without a login.
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Waits until the shadow application has recorded a started activity, checks its class, then
     * builds and runs it with that same Intent so its extras arrive. getNextStartedActivity
     * removes the intent it returns, so each call advances exactly one launch along the flow.
     */
    private <T extends Activity> T next(Class<T> type) {
        // A one-element array is used because the lambda below can assign only to an array
        // element, not to a local variable.
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /**
     * Polls the activity's support fragment manager until a fragment with the given tag is
     * attached, then returns it.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        Results.idleUntil(() -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null);
        return shown[0];
    }

    /** Opens the cloud face check's page and starts it; returns the face order the check runs under. */
    private FaceBeginWebankActivity startCloudCheck() {
        // The camera is granted first so that tapping start goes straight into the check rather
        // than into the permission request that cameraRefusedKeepsThePageOpenWithAMessage
        // exercises.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        new OnlyForApp(callBack).verifyFace(host, "tok-1");
        FaceTransparentActivity entry = next(FaceTransparentActivity.class);
        FaceBeginWebankActivity page = next(FaceBeginWebankActivity.class);
        // The transparent entry page must close once it has launched the cloud check page.
        assertTrue(entry.isFinishing());
        page.findViewById(R.id.btnNext).performClick();
        // A non-null verifying order number is taken as the sign that the cloud check has started;
        // callers read it to match server results to it.
        Results.idleUntil(() -> WbCloudFaceVerifySdk.getInstance().verifyingOrderNo() != null);
        return page;
    }

    @Test
    public void cloudFaceCheckThatMatchesSetsAShortPasswordAndEndsTheFlowAsVerified() throws Exception {
        // The server reports that the user has no short password, which routes a successful check
        // through SetPwdActivity before the flow ends.
        server.hasShortPwd = false;
        FaceBeginWebankActivity page = startCloudCheck();
        String orderNo = WbCloudFaceVerifySdk.getInstance().verifyingOrderNo();
        // The match is recorded on the server before the SDK is finished, so the result fetch that
        // follows finds it.
        server.faceMatched(orderNo);
        WbCloudFaceVerifySdk.getInstance().finish(true, null);

        // verified, a user without a short password sets one before the flow ends
        SetPwdActivity set = next(SetPwdActivity.class);
        assertTrue(page.isFinishing());
        // The result fetch must carry the token passed to verifyFace as uuid and the order number
        // the check ran under.
        JSONObject fetch = server.requests.stream().filter(r -> r.optString("path").equals("fetch_face_result.data"))
                .findFirst().get();
        assertEquals("tok-1", fetch.getJSONObject("body").getString("uuid"));
        assertEquals(orderNo, fetch.getJSONObject("body").getString("orderNo"));
        assertEquals("verify", server.requests.stream().filter(r -> r.optString("path").equals("query_face_channel.data"))
                .findFirst().get().getJSONObject("body").getString("faceDetectBizType"));
        DialogFragment pwd = UserInput.dialog(set, SetPwdController.SetPwdDialog.class);
        // The PIN is entered twice, to set it and to confirm it; only after the second entry does
        // the single success event arrive.
        UserInput.pin(pwd, "135790");
        UserInput.pin(pwd, "135790");
        Results.idleUntil(() -> events.size() == 1);
        assertTrue(events.get(0).isSucc);
        assertTrue(set.isFinishing());
    }

    @Test
    public void faceTheServerDidNotMatchOffersARetryAndGivingUpFails() {
        FaceBeginWebankActivity page = startCloudCheck();
        // No faceMatched call is made here, so the server's result does not match even though the
        // SDK itself finished with true.
        WbCloudFaceVerifySdk.getInstance().finish(true, null);

        // The retry offer holds the flow open: no event is sent until the user picks a button.
        DialogFragment retry = dialog(page, "DialogFragment");
        assertTrue(events.isEmpty());
        // The left button gives up, which ends the flow with one failure event carrying the code
        // asserted below.
        retry.getDialog().findViewById(IdRes.btn_twobtnmsg_dialog_left).performClick();
        Results.idleUntil(() -> events.size() == 1);
        assertFalse(events.get(0).isSucc);
        assertEquals("090142", events.get(0).code);
    }

    @Test
    public void cameraRefusedKeepsThePageOpenWithAMessage() {
        new OnlyForApp(callBack).verifyFace(host, "tok-2");
        next(FaceTransparentActivity.class);
        FaceBeginWebankActivity page = next(FaceBeginWebankActivity.class);
        // Camera permission was never granted here, so tapping start leads to a permission
        // request, which the test then answers with a denial.
        page.findViewById(R.id.btnNext).performClick();
        page.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows a dialog but neither closes the page nor reports to the caller.
        dialog(page, "DialogFragment");
        assertFalse(page.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void livenessWithoutItsLicenceEndsTheFlowWithTheLicenceError() {
        // With this channel value from the server, the flow opens FaceBeginStActivity instead of
        // the cloud page. The licence file is not found there, so a message dialog appears
        // immediately.
        server.faceChannel = "SENSETIME";
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new OnlyForApp(callBack).verifyFace(host, "tok-3");
        next(FaceTransparentActivity.class);
        FaceBeginStActivity page = next(FaceBeginStActivity.class);

        DialogFragment shown = dialog(page, "OnlyMessageFragment");
        // The start button stays disabled while the licence error is shown.
        assertFalse(page.findViewById(R.id.btnNext).isEnabled());
        ((AlertDialog) shown.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Results.idleUntil(() -> events.size() == 1);
        assertFalse(events.get(0).isSucc);
        assertEquals("STID_E_LICENSE_FILE_NOT_FOUND", events.get(0).code);
        assertTrue(page.isFinishing());
    }

    @Test
    public void channelQueryFailureEndsTheFlow() {
        // Closing the server before the call makes the channel query fail. The flow then ends with
        // a failure event, and the entry page finishes without opening any other page.
        server.close();
        new OnlyForApp(callBack).verifyFace(host, "tok-4");
        FaceTransparentActivity entry = next(FaceTransparentActivity.class);
        Results.idleUntil(() -> events.size() == 1);
        assertFalse(events.get(0).isSucc);
        assertTrue(entry.isFinishing());
    }
}
