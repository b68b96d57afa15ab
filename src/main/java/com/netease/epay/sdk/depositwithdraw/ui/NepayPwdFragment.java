/*
 * Overrides submit so a deposit request is rewritten before it is dispatched; other business types
 * pass through unchanged.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.depositwithdraw.dialog.TokenVerifyDialog;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONObject;

/**
 * The SDK's own scene's long password step: the same bottom dialog as the other scene's, whose presenter builds a
 * withdraw; a deposit's goes out as a charge of the amount.
 */
public class NepayPwdFragment extends TokenVerifyDialog {
    public interface Callback2 {
        void onPayPwdInput(String payPwd);
    }

    public static NepayPwdFragment newInstance() {
        return new NepayPwdFragment();
    }

    @Override
    public void submit(JSONObject json) {
        if (CoreData.biz == BizType.BIZ_DEPOSIT) {
            LogicUtil.jsonPut(json, "bizType", "charge");
            // The amount moves from withDrawAmount to chargeAmount: {withDrawAmount: "50"} becomes
            // {bizType: "charge", chargeAmount: "50"}.
            LogicUtil.jsonPut(json, "chargeAmount", json.remove("withDrawAmount"));
        }
        // Both paths end in dispatchResult with the same object, changed in place for a deposit.
        dispatchResult(json);
    }
}
