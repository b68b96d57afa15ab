/*
 * Runs the precheck that opens the change-phone flow for ChangePhoneEntranceActivity. It requests
 * the list of verification methods for the modifyProtectPhone business and, if the result
 * validates, starts ChangePhoneActivity with that list. Failures are handled in two ways. Retcode
 * 090070 gets a warning dialog from the activity. Other unhandled failures reach the activity as
 * an event only when canDealEvent is true, which the entrance activity returns only outside its
 * cbgCustom mode.
 */
package com.netease.epay.sdk.rephone.presenter;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rephone.model.QueryBizPrecheck;
import com.netease.epay.sdk.rephone.ui.ChangePhoneActivity;
import com.netease.epay.sdk.rephone.ui.ChangePhoneEntranceActivity;

import org.json.JSONObject;

public class BindPhonePresenter extends BasePresenter<ChangePhoneEntranceActivity> {
    @Keep
    public BindPhonePresenter(ChangePhoneEntranceActivity activity) {
        super(activity);
    }

    @Override
    JSONObject buildParams(String... args) { // query_biz_precheck_list
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "businessType", "modifyProtectPhone");
        return jsonObject;
    }

    public void queryPrecheck(String... args) {
        // Callers pass an empty string, because isValidArgs accepts anything and this method never
        // checks it.
        request("query_biz_precheck_list.htm", buildParams(args), new NetCallback<QueryBizPrecheck>() {
            @Override
            public void success(FragmentActivity activity, QueryBizPrecheck result) {
                onPrecheckSuccess(activity, (QueryBizPrecheck) result);
            }

            public void onPrecheckSuccess(FragmentActivity activity, QueryBizPrecheck result) {
                handlePrecheckResult(result);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The default failure handling runs first, then the failure is forwarded as an
                // event built from the retcode and retdesc.
                super.onUnhandledFail(activity, response);
                // In cbgCustom mode canDealEvent is false, so the entrance screen stays open and
                // no event is sent.
                if (BindPhonePresenter.this.activity.canDealEvent()) {
                    BindPhonePresenter.this.activity.dealEvent(new BaseEvent(response.retcode, response.retdesc));
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Returning true marks this failure as handled here, so the default parsing does
                // not process it as well; any other code falls through to super.
                if (response != null && TextUtils.equals("090070", response.retcode)) {
                    BindPhonePresenter.this.activity.showWarnDialog(response.retcode, response.retdesc);
                    return true;
                }

                return super.parseFailureBySelf(response);
            }
        });
    }

    private void handlePrecheckResult(QueryBizPrecheck result) {
        // A null body, or one that fails validate(), ends the flow with event code -107 instead of
        // opening the next screen.
        if (result != null && result.validate()) {
            ChangePhoneActivity.start(activity, result.preCheckList);
        } else {
            activity.dealEvent(new BaseEvent("-107", "参数非法"));
        }
    }

    @Override
    boolean isValidArgs(String... args) {
        return true;
    }
}
