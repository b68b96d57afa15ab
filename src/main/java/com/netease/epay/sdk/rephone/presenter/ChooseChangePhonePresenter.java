/*
 * Drives the identity check chosen on ChangePhoneActivity. A password-plus-SMS type routes to
 * password verification and then to SMS verification; face recognition routes to face
 * verification. When the last step succeeds it opens BindNewPhoneActivity with a session token.
 * The token comes from the top controller bus's session id when startVerify runs, and it is stored
 * in a field that every routed step and the final callback read, so startVerify must run before
 * any callback fires.
 */
package com.netease.epay.sdk.rephone.presenter;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.rephone.SessionHelper;
import com.netease.epay.sdk.rephone.ui.BindNewPhoneActivity;
import com.netease.epay.sdk.rephone.ui.ChangePhoneActivity;

public class ChooseChangePhonePresenter extends BasePresenter<ChangePhoneActivity> {
    /**
     * Set on each startVerify; read by the routing callbacks and handed to BindNewPhoneActivity as
     * its uuid.
     */
    private String sessionToken;
    /**
     * Final step shared by both paths; a null or failed result ends silently without opening the
     * new-phone screen.
     */
    private ControllerCallback resultCallback = new ControllerCallback() {
        @Override
        public void dealResult(ControllerResult result) {
            if (result != null && result.isSuccess) {
                BindNewPhoneActivity.start(activity, sessionToken);
            }
        }
    };

    @Keep
    public ChooseChangePhonePresenter(ChangePhoneActivity activity) {
        super(activity);
    }

    public void startVerify(String... args) {
        if (!isValidArgs(args)) {
            return;
        }

        String checkType = args[0];
        sessionToken = SessionHelper.fromSessionId(ControllerRouter.getTopBus().sessionId);
        // The way passed on is 1 for the short password type and 2 for the full password type; an
        // unrecognised type does nothing.
        if (TextUtils.equals(checkType, "SHORT_PAY_PASSWORD&MOBILE_SMS")) {
            verifyPassword(1);
        } else if (TextUtils.equals(checkType, "PAY_PASSWORD&MOBILE_SMS")) {
            verifyPassword(2);
        } else if (TextUtils.equals(checkType, "FACE_RECOGNITION")) {
            verifyFace();
        }
    }

    private void verifyFace() {
        // Face verification is routed with the verify_noAudit string and the session token; only a
        // successful result is forwarded to resultCallback.
        ControllerRouter.route("face", activity, ControllerJsonBuilder.getFaceJson("verify_noAudit", sessionToken), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    resultCallback.dealResult(result);
                }
            }
        });
    }

    @Override
    boolean isValidArgs(String... args) {
        return args != null && args.length == 1;
    }

    private void verifyPassword(int way) {
        // The same sessionToken is given to both the password step and the SMS step.
        ControllerRouter.route("verifyPwd", activity, ControllerJsonBuilder.getVerifyPwdJson(way, 3, sessionToken, null), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    // SMS verification is routed only after password verification succeeds, and
                    // its result goes to resultCallback, so both must pass before the new-phone
                    // screen opens.
                    ControllerRouter.route("verifySms", activity, ControllerJsonBuilder.getSMSJson(sessionToken, null, false), resultCallback);
                }
            }
        });
    }
}
