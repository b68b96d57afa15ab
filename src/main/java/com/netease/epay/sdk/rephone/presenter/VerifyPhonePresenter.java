/*
 * Submits the security phone change from VerifyPhoneActivity. It sends the SMS auth code, the new
 * phone number and the check uuid to modify_security_phone. On success it hands the activity a
 * success event that carries the formatted phone number. For retcode 090087 it runs handleFailure
 * and then calls FrameworkActivityManager's popAndFinishAboveAndWithoutClass with
 * ChangePhoneActivity; other failures go to the default handling.
 */
package com.netease.epay.sdk.rephone.presenter;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rephone.ui.ChangePhoneActivity;
import com.netease.epay.sdk.rephone.ui.VerifyPhoneActivity;

import org.json.JSONObject;

public class VerifyPhonePresenter extends BasePresenter<VerifyPhoneActivity> {
    @Keep
    public VerifyPhonePresenter(VerifyPhoneActivity activity) {
        super(activity);
    }

    @Override
    JSONObject buildParams(String... args) {
        // The argument order is fixed as auth code, phone number, check uuid; isValidArgs has
        // already guaranteed that all three indices exist.
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "phoneAuthCode", args[0]);
        LogicUtil.jsonPut(jsonObject, "phoneNo", args[1]);
        LogicUtil.jsonPut(jsonObject, "checkUuid", args[2]);
        return jsonObject;
    }

    public void submitPhoneChange(final String... args) {
        if (!isValidArgs(args)) {
            return;
        }

        request("modify_security_phone.htm", buildParams(args), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                // The number is passed through LogicUtil.formatPhoneNumber before it goes into the
                // event; code 000000 marks success.
                VerifyPhonePresenter.this.activity.dealEvent(createPhoneEvent(LogicUtil.formatPhoneNumber(args[1])));
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (response != null && TextUtils.equals("090087", response.retcode)) {
                    // handleFailure runs before the stack pop, and returning true stops the
                    // default failure parsing for this code.
                    handleFailure(response);
                    FrameworkActivityManager.getInstance()
                            .popAndFinishAboveAndWithoutClass(ChangePhoneActivity.class);
                    return true;
                }
                return super.parseFailureBySelf(response);
            }
        });
    }

    @Override
    boolean isValidArgs(String... args) {
        // Exactly three arguments are required; otherwise submitPhoneChange returns without
        // sending a request.
        return args != null && args.length == 3;
    }

    private BaseEvent createPhoneEvent(String phone) {
        BaseEvent baseEvent = new BaseEvent("000000", null);
        baseEvent.obj = phone;
        return baseEvent;
    }
}
