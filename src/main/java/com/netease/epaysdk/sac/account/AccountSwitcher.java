/*
 * Finishes an account switch once new login credentials exist: it runs the register controller
 * with them, then requests a proxy order for the session that registration returns. Control goes
 * from execute to createProxyOrder to saveAccountMap, and a failure at either network stage ends
 * in callback.onFailure. On success the shared BaseData bus, BaseData.accountId and the stored
 * account mapping are updated before onSuccess receives the order id.
 */
package com.netease.epaysdk.sac.account;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epaysdk.sac.SwitchAccountHolder;
import com.netease.epaysdk.sac.crypto.CipherHelper;
import com.netease.epaysdk.sac.db.AccountMapInfo;
import com.netease.epaysdk.sac.response.OrderResult;

import org.json.JSONObject;

public class AccountSwitcher implements SwitchStep {

    private Context context;
    private String reRegisterSalt;
    private UserCredentialsInternal userCredentials;

    public AccountSwitcher(Context context, UserCredentialsInternal userCredentials, String reRegisterSalt) {
        this.context = context;
        this.userCredentials = userCredentials;
        this.reRegisterSalt = reRegisterSalt;
    }

    @Override
    public void execute(final SwitchCallback callback) {
        // register
        JSONObject param = ControllerJsonBuilder.getRegisterJson(false, false);
        // The new credentials are set on the bus returned by deepCopy; BaseData.updateDataBus runs
        // only after the proxy order succeeds.
        CustomerDataBus busCopy = BaseData.getBus().deepCopy();
        busCopy.userCredentials = userCredentials;
        LogicUtil.jsonPut(param, "customDataBus", busCopy);
        LogicUtil.jsonPut(param, "reRegisterSalt", reRegisterSalt);
        // On success result.obj is taken to be the registered CustomerDataBus, whose sessionId
        // drives the order request; a failed or null result ends the switch here.
        ControllerRouter.route("register", context, param, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // A null result falls into the failure branch without a code.
                if (result == null || !result.isSuccess)
                    callback.onFailure(result == null ? null : result.code, result == null ? null : result.msg);
                else
                    createProxyOrder((CustomerDataBus) result.obj, callback);
            }
        });
    }

    /**
     * 创建代理支付的订单
     */
    private void createProxyOrder(final CustomerDataBus dataBus, final SwitchCallback callback) {
        JSONObject param = new JsonBuilder().build();
        LogicUtil.jsonPut(param, "sessionId", dataBus.sessionId);
        // A FragmentActivity context is passed as the request's activity; any other context
        // becomes null.
        HttpClient.startRequest("create_proxy_order.htm", param, false, context instanceof FragmentActivity ? (FragmentActivity)
                context : null, new NetCallback<OrderResult>() {
            @Override
            public void success(FragmentActivity activity, OrderResult result) {
                handleResult(activity, result);
            }

            public void handleResult(FragmentActivity activity, OrderResult result) {
                // A null body counts as bad server data and is reported as -103; otherwise the
                // order id is stored on the registered bus.
                if (result != null) {
                    dataBus.orderId = result.orderId;
                    // Order matters: the bus with orderId is committed and accountId set before
                    // saveAccountMap reads BaseData.accountId and before the callback fires.
                    BaseData.updateDataBus(dataBus);
                    BaseData.accountId = dataBus.accountId;
                    // 保存一下账号映射关系
                    saveAccountMap(BaseData.accountId);
                    DATrackUtil.trackEvent("succAccountSwitch", "pay", "succAccountSwitch", null);
                    callback.onSuccess(result.orderId);
                } else {
                    callback.onFailure("-103", "服务器返回数据有误");
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse result) {
                // The base handling runs first, then the server's retcode and retdesc become the
                // failure.
                super.onUnhandledFail(activity, result);
                callback.onFailure(result.retcode, result.retdesc);
            }

        });
    }

    /**
     * 保存当前账户与主账户的映射关系
     */
    private void saveAccountMap(String accountId) {
        // Switching to the main account stores nothing: with mainAccountId "A", account "A" is
        // skipped, while "B" gets a row linking B to A with its login id and key. A null main id
        // also writes a row.
        if (SwitchAccountHolder.mainAccountId == null || !SwitchAccountHolder.mainAccountId.equals(accountId)) {
            AccountMapInfo mapInfo = new AccountMapInfo();
            mapInfo.mainAccountId = SwitchAccountHolder.mainAccountId;
            mapInfo.accountId = accountId;
            mapInfo.loginId = userCredentials.loginId;
            mapInfo.loginKey = userCredentials.loginKey;
            // The token is stored encrypted; slot 0 holds the Base64 ciphertext and slot 1 the
            // Base64 IV that decrypt needs later.
            String[] encryptTokenResult = new CipherHelper(context).encrypt(userCredentials.loginToken);
            mapInfo.loginToken = encryptTokenResult[0];
            mapInfo.tokenIv = encryptTokenResult[1];
            AccountMapInfo.updateLoginInfo(mapInfo);
        }
    }
}
