/*
 * Chooses one of two password dialogs from pwdType and gives each dialog a link back to the
 * controller. The dialog's result becomes a challenge plus a validate request, which
 * CheckController sends. Dismissal and the forgot-password action are routed through static
 * helpers shared by both dialogs.
 */
package com.netease.epay.sdk.verify;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.dialog.BaseVerifyDialog;
import com.netease.epay.sdk.depositwithdraw.dialog.PasswordVerifyDialog;
import com.netease.epay.sdk.depositwithdraw.dialog.TokenVerifyDialog;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;

/**
 * Route "verifyPwd": the user's pay password, on the short password's number pad (pwdType 1) or
 * as the long one (2), checked at the server (validate_pwd.htm). A wrong one is cleared for
 * another try; closing the dialog is the user's abort. Passed, the result's obj is the challenge
 * ({challengeType, payPwd, hasShortPwd, shortPwdEncodeFactor}) that a payment carries.
 */
public class VerifyPwdController extends CheckController {
    /**
     * 2 selects the long dialog; 1, a missing value or any other number gives the number pad, e.g.
     * pwdType 3 shows ShortPwdDialog.
     */
    private final int pwdType;
    /** The token its caller ties the check to (a phone change's uuid, an app's param), sent with the check. */
    private final String uuid;

    @Keep
    public VerifyPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        pwdType = json != null ? json.optInt("pwdType", 1) : 1;
        // Read from the "cachedPwd" key; optString with a null fallback leaves it null when the
        // key is missing, and a null json also gives null.
        uuid = json != null ? json.optString("cachedPwd", null) : null;
    }

    @Override
    @Keep
    public void start(Context context) {
        if (pwdType == 2) {
            LongPwdDialog dialog = new LongPwdDialog();
            // The link is set before showing, because dispatchResult and onDismiss call back
            // through it.
            dialog.controller = this;
            dialog.showDialog((FragmentActivity) context);
        } else {
            ShortPwdDialog dialog = new ShortPwdDialog();
            dialog.controller = this;
            dialog.showDialog((FragmentActivity) context);
        }
    }

    /** The password as the page's presenter sent it; passed, the part ends with its challenge. */
    void check(final BaseVerifyDialog dialog, JSONObject entered) {
        JSONObject challenge = new JSONObject();
        LogicUtil.jsonPut(challenge, "challengeType", "paypwd");
        LogicUtil.jsonPut(challenge, "payPwd", entered.opt("payPwd"));
        // optBoolean turns a missing hasShortPwd into false; payPwd and shortPwdEncodeFactor are
        // copied as opt returns them.
        LogicUtil.jsonPut(challenge, "hasShortPwd", entered.optBoolean("hasShortPwd"));
        LogicUtil.jsonPut(challenge, "shortPwdEncodeFactor", entered.opt("shortPwdEncodeFactor"));
        // The request starts from JsonBuilder built with the challenge, then carries payPwd again
        // under "password" plus the caller's uuid; e.g. payPwd "a1" gives password "a1" beside
        // challengeType "paypwd".
        JSONObject json = new JsonBuilder().build(challenge);
        LogicUtil.jsonPut(json, "password", entered.opt("payPwd"));
        LogicUtil.jsonPut(json, "uuid", uuid);
        sendCheck("validate_pwd.htm", json, challenge, dialog);
    }

    /** Forgot the password: it is set again (route "resetPwd") and the dialog waits for the new one. */
    static void resetPwd(FragmentActivity activity) {
        // The reset runs as its own route and its result is ignored here, so the verify dialog
        // neither ends nor refreshes when the reset finishes.
        ControllerRouter.route("resetPwd", activity, ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
            }
        });
    }

    static void dismissed(VerifyPwdController controller, FragmentActivity activity) {
        // A dialog whose controller was never set ends nothing; otherwise the part ends as
        // USER_ABORT.
        if (controller != null) {
            controller.end(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, activity));
        }
    }

    /** The six-digit password on the number pad (ShortPwdPresenter digests it). */
    public static class ShortPwdDialog extends PasswordVerifyDialog {
        /**
         * Set by start before the dialog is shown.
         */
        VerifyPwdController controller;

        @Override
        public void dispatchResult(JSONObject json) {
            // Whatever the pad's presenter produced goes to check with this dialog, so a failed
            // check can clear it.
            controller.check(this, json);
        }

        @Override
        protected void openResetPwd() {
            // PasswordVerifyDialog's forgot-password hook opens the reset route from this dialog's
            // activity.
            resetPwd(getActivity());
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            dismissed(controller, getActivity());
        }
    }

    /** The long password (PayPwdPresenter sends its MD5). */
    public static class LongPwdDialog extends TokenVerifyDialog {
        VerifyPwdController controller;

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Wired after super.onViewCreated, so the forgot-password view already exists in the
            // inflated tree.
            view.findViewById(R.id.tvForgetPwd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPwd(getActivity());
                }
            });
        }

        @Override
        public void dispatchResult(JSONObject json) {
            controller.check(this, json);
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            dismissed(controller, getActivity());
        }
    }
}
