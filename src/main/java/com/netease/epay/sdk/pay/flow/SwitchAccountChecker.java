/*
 * Asks the server whether the user may switch accounts, stores the answer in PayConstants2, logs a
 * tracking event and passes the result to onSwitchPermit. Subclasses override that hook and
 * onSwitchResult. Helpers pick the first saved login account when it is usable, and open the
 * "switchAccount" controller with the permit's history accounts.
 */
package com.netease.epay.sdk.pay.flow;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.model.SwitchAccountPermit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchAccountChecker {

    public void checkSwitchAccount(FragmentActivity activity) {
        JSONObject jsonReq = new JsonBuilder()
                .build();
        HttpClient.startRequest("can_change_account.htm", jsonReq, false, activity, new NetCallback<SwitchAccountPermit>() {

            @Override
            public void success(FragmentActivity activity, SwitchAccountPermit result) {
                SwitchAccountPermit data = (SwitchAccountPermit) result;
                handlePermit(activity, data);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse netWorkResp) {
                super.onUnhandledFail(activity, netWorkResp);
                // A failed request still reaches the hook, with null, so overriding subclasses
                // must handle a missing permit.
                onSwitchPermit(null);
            }

            private void handlePermit(FragmentActivity activity, SwitchAccountPermit data) {
                boolean isOldUser = false;
                if (data != null) {
                    PayConstants2.switchAccountPermit = data;
                    // 根据有无历史账号来判断是否为新老用户
                    isOldUser = data.historyAccountList == null ? false : !data.historyAccountList.isEmpty();
                }
                Map<String, String> map = new HashMap<>();
                // The tracked value is "1" when history accounts exist and "2" otherwise,
                // including when the permit is null.
                map.put("isNewUser", isOldUser ? "1" : "2");
                DATrackUtil.trackEvent("getAccountCache", "pay", "getAccountCache", map);
                onSwitchPermit(data);
            }

        }, true);
    }

    protected void onSwitchPermit(SwitchAccountPermit data) {

    }

    /**
     * Only the first element of arr is checked. It is returned when its loginToken is non-empty
     * and its accountId matches a useable history account. Otherwise the result is null, including
     * when either list is empty.
     */
    protected JSONObject findUsableAccountJson(JSONArray arr, SwitchAccountPermit s) {
        // 账号可用，须loginToken非空且accountId对应的账号useable
        if (s.historyAccountList == null || s.historyAccountList.size() == 0 || arr.length() <= 0)
            return null;
        JSONObject loginAccount = arr.optJSONObject(0);
        String loginToken = loginAccount.optString("loginToken");
        if (TextUtils.isEmpty(loginToken)) {
            return null;
        }
        String accountId = loginAccount.optString("accountId");
        return isAccountUsable(accountId, s.historyAccountList)
                ? loginAccount
                : null;
    }

    /**
     * The first account with an equal id decides and later duplicates are ignored. A null
     * accountId matches only an account whose id is also null.
     */
    private boolean isAccountUsable(String accountId, List<SwitchAccount> accounts) {
        for (SwitchAccount account : accounts) {
            if (TextUtils.equals(accountId, account.accountId)) {
                return account.useable;
            }
        }
        return false;
    }

    protected void routeSwitchAccount(SwitchAccountPermit data, DialogFragment dialog, Activity activity) {
        // Nothing happens unless the permit exists and is switchable; the switch result arrives
        // later through onSwitchResult.
        if (data != null && data.switchable) {
            JSONObject jsonObject = new JSONObject();
            LogicUtil.jsonPut(jsonObject, "mainAccountId", PayConstants2.mainAccountId);
            LogicUtil.jsonPut(jsonObject, "businessType", 3);
            LogicUtil.jsonPut(jsonObject, "historyAccounts", data.historyAccountList);
            LogicUtil.jsonPut(jsonObject, "isSupportSmsLogin", data.smsUseable);
            LogicUtil.jsonPut(jsonObject, "reRegisterSalt", data.nonce);
            ControllerRouter.route("switchAccount", activity,
                    jsonObject, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            onSwitchResult(result);
                        }
                    }
            );
            // The dialog is dismissed right after routing without waiting for the result;
            // dismissAllowingStateLoss lets this happen even after the activity has saved its
            // state.
            dialog.dismissAllowingStateLoss();
        }
    }

    protected void onSwitchResult(ControllerResult result) {

    }
}
