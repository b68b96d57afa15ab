/*
 * Starts the bind-new-phone step. It takes a new phone number and a check token from
 * BindNewPhoneActivity and asks the server whether the modifyProtectPhone business may go ahead.
 * It then sends an auth code to that number, and once both calls succeed it opens
 * VerifyPhoneActivity with the number and the token. The two requests run in order, the second
 * nested inside the first one's success callback.
 */
package com.netease.epay.sdk.rephone.presenter;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rephone.ui.BindNewPhoneActivity;
import com.netease.epay.sdk.rephone.ui.VerifyPhoneActivity;

import org.json.JSONObject;

public class BindNewPhonePresenter extends BasePresenter<BindNewPhoneActivity> {
    @Keep
    public BindNewPhonePresenter(BindNewPhoneActivity activity) {
        super(activity);
    }

    @Override
    boolean isValidArgs(String... args) {
        // Exactly two arguments are expected: the phone number and the uuid that is handed on to
        // the verify screen.
        return args != null && args.length == 2;
    }

    @Override
    JSONObject buildParams(String... args) {
        JSONObject jsonObject = new JsonBuilder().build();
        // Only args[0] goes into the request body; args[1] is kept for the next screen.
        LogicUtil.jsonPut(jsonObject, "phoneNo", args[0]);
        LogicUtil.jsonPut(jsonObject, "businessType", "modifyProtectPhone");
        return jsonObject;
    }

    public void validateBusinessPermission(final String... args) {
        // A wrong argument count returns silently, with no request and no feedback to the user.
        if (!isValidArgs(args)) {
            return;
        }

        request("validate_allow_operate_business.htm", buildParams(args), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                // The code is sent only after the permission check succeeds; failures of either
                // call fall to the default NetCallback handling, since no failure method is
                // overridden.
                sendAuthCode(args[0], new NetCallback() {
                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        // Uses the presenter's own activity reference rather than the activity
                        // parameter of the callback.
                        VerifyPhoneActivity.start(BindNewPhonePresenter.this.activity, args[0], args[1]);
                    }
                });
            }
        });
    }
}
