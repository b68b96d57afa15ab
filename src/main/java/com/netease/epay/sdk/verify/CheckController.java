/*
 * Base for the verify controllers. Each subclass shows a dialog, builds a request from what the
 * user entered and calls sendCheck. sendCheck posts the request with a loading view and, on
 * success, ends the part with a SUCCESS event carrying the challenge.
 */
package com.netease.epay.sdk.verify;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.depositwithdraw.dialog.BaseVerifyDialog;

import org.json.JSONObject;

/** The verify parts: what the user entered is checked at the server; passed, the part ends with its challenge. */
abstract class CheckController extends BaseController {

    CheckController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    /** Sends the check; passed, the part ends with the challenge, else the dialog is cleared for another try. */
    void sendCheck(String path, JSONObject json, final JSONObject challenge, final BaseVerifyDialog dialog) {
        HttpClient.startRequest(path, json, true, dialog.getActivity(), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                // The challenge object itself, not the server's result, becomes the event's obj,
                // so callers receive exactly what the subclass built.
                BaseEvent event = new BaseEvent(ErrorCode.SUCCESS, null, activity);
                event.obj = challenge;
                end(event);
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The base handling runs first; then the dialog's input is cleared with false, so
                // the user can enter again without the part ending.
                super.onUnhandledFail(activity, response);
                dialog.clearOnResult(false);
            }
        });
    }

    @Override
    public void deal(BaseEvent event) {
        // Any event routed to this controller makes it exit, whatever its code.
        exit(event);
    }
}
