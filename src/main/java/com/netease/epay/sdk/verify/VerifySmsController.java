/*
 * Shows one SMS dialog whose sendSms hook asks the server to send a code, and whose result becomes
 * an sms challenge checked through CheckController. The send reply fills in the phone text, a send
 * failure is reported back to the dialog, and any dismissal ends the part.
 */
package com.netease.epay.sdk.verify;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.depositwithdraw.dialog.SmsVerifyDialog;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;

/**
 * Route "verifySms": a code sent to the account's secure phone (send_verify_sms.htm), entered in
 * the SMS dialog and checked at the server (validate_sms.htm). A wrong code is cleared for another
 * try; closing the dialog is the user's abort. Passed, the result's obj is the challenge
 * ({challengeType, authcode}).
 */
public class VerifySmsController extends CheckController {
    /** The token its caller ties the check to (a phone change's uuid, an app's param), sent with the check. */
    private final String uuid;

    @Keep
    public VerifySmsController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // Read from the "mobile" key and sent as uuid; null when the key or the json is missing.
        uuid = json != null ? json.optString("mobile", null) : null;
    }

    @Override
    @Keep
    public void start(Context context) {
        SmsDialog dialog = new SmsDialog();
        dialog.controller = this;
        dialog.showDialog((FragmentActivity) context);
    }

    void send(final SmsDialog dialog) {
        // Sent without a loading view and with only the common fields; the reply is read as
        // AccountInfoDto.
        HttpClient.startRequest("send_verify_sms.htm", new JsonBuilder().build(), false, dialog.getActivity(), new NetCallback<AccountInfoDto>() {
            @Override
            public void success(FragmentActivity activity, AccountInfoDto sentTo) {
                // The dialog may have lost its view by the time the reply arrives, so the phone
                // text is set only while a view exists.
                if (dialog.getView() != null) {
                    ((TextView) dialog.getView().findViewById(R.id.tvPhone)).setText(dialog.getString(R.string.klpbase_sms_text, sentTo.mobile));
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // After the base handling, the dialog is told the send failed, with the server's
                // retdesc.
                dialog.onSmsResult(false, response.retdesc);
            }
        });
    }

    void check(final SmsDialog dialog, JSONObject entered) {
        // The challenge holds only challengeType "sms" and the entered authcode; unlike the
        // password check, no second field repeats the code.
        JSONObject challenge = new JSONObject();
        LogicUtil.jsonPut(challenge, "challengeType", "sms");
        LogicUtil.jsonPut(challenge, "authcode", entered.opt("authcode"));
        JSONObject json = new JsonBuilder().build(challenge);
        // uuid goes into the request but not into the challenge, so the caller's obj never
        // contains it.
        LogicUtil.jsonPut(json, "uuid", uuid);
        sendCheck("validate_sms.htm", json, challenge, dialog);
    }

    /** The SMS dialog; its presenter builds the entered code's request. */
    public static class SmsDialog extends SmsVerifyDialog {
        VerifySmsController controller;

        @Override
        public void sendSms() {
            // The dialog's hook for getting a code; each call sends a new request.
            controller.send(this);
        }

        @Override
        public void dispatchResult(JSONObject json) {
            controller.check(this, json);
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // controller is used without a null check, so it must be set before the dialog is
            // shown, as start does; every dismissal ends the part as USER_ABORT.
            controller.end(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
        }
    }
}
