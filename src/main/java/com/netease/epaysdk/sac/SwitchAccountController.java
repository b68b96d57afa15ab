/*
 * Runs an account-switching flow that is configured by a JSON params object. The constructor reads
 * `businessType`, the main account id and related settings, and puts the main account id in the
 * static `SwitchAccountHolder`, where other code can read it. `start` checks the ids and then
 * either lists saved accounts from the database, records an account after payment, opens the
 * account manager screen or logs in and switches to a target account. Results go through `deal`,
 * which closes the manager screen, hands the event to the callback or exits the SDK, and then
 * deletes expired mapping records.
 */
package com.netease.epaysdk.sac;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epaysdk.sac.account.AccountSwitcher;
import com.netease.epaysdk.sac.account.SwitchStep;
import com.netease.epaysdk.sac.crypto.CipherHelper;
import com.netease.epaysdk.sac.db.AccountMapInfo;
import com.netease.epaysdk.sac.db.SacDatabase;
import com.netease.epaysdk.sac.ui.AccountManagerActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchAccountController extends BaseController {

    /*
    businessType：0：返回已保存的账号列表；1：支付业务流程完成后；3：打开账号管理页面；4：调用账号切换接口
     */
    public String reRegisterSalt;

    /**
     * Current account from the bus; it is compared with `mainAccountId` to decide whether
     * credentials are kept and whether a mapping is inserted or refreshed.
     */
    public String accountId;
    public String displayAccountId;
    /**
     * Set only by `openAccountManager`, from the raw `historyAccounts` param.
     */
    public List<SwitchAccount> historyAccounts;

    /**
     * Defaults to true when the key is absent.
     */
    public boolean supportSmsLogin;
    public boolean useNewViewType;

    private JSONObject params;
    private int businessType;

    @Keep
    public SwitchAccountController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
        this.params = params;

        // An absent key means 3, which opens the account manager; values other than 0, 1, 3 and 4
        // match no case, so `start` reports nothing.
        this.businessType = params.optInt("businessType", 3);
        // A missing key gives an empty string, and `start` then rejects the call as an invalid
        // parameter.
        SwitchAccountHolder.mainAccountId = params.optString("mainAccountId");
        this.supportSmsLogin = params.optBoolean("isSupportSmsLogin",true);
        this.reRegisterSalt = params.optString("reRegisterSalt");
        this.accountId = getBus().accountId;
        this.displayAccountId = getBus().displayAccountId;
        String orderId = getBus().orderId;
    }

    @Override
    public void deal(BaseEvent event){
        // Closes the manager screen before the result is reported, so it does not stay open;
        // `isFinishing` avoids finishing it twice.
        if(event.activity instanceof AccountManagerActivity && !event.activity.isFinishing()) {
            event.activity.finish();
        }

        // With no callback, the event ends the SDK directly; otherwise it is wrapped and passed
        // back.
        if(callback == null) {
            exitSDK(event);
        } else {
            ControllerResult controllerResult = new ControllerResult(event);
            exitByCallBack(controllerResult);
        }
        // Runs after every result reported through `deal`.
        AccountMapInfo.deleteExpired();
    }

    @Keep
    @Override
    public void start(Context context) {
        super.start(context);
        // The database must be initialised before any `AccountMapInfo` query.
        SacDatabase.init(context);

        // Both ids must be non-empty; otherwise the result is code -107.
        if(!TextUtils.isEmpty(SwitchAccountHolder.mainAccountId) && !TextUtils.isEmpty(accountId)) {
            // Credentials are kept only when the logged-in account is the main account.
            if(accountId.equals(SwitchAccountHolder.mainAccountId)) {
                SwitchAccountHolder.userCredentials = getBus().userCredentials;
            }

            switch (businessType) {
                case 0:
                    sendAccountList(context);
                    break;
                case 1:
                    // If `isPaySuccess` is missing or false, success is reported without changing
                    // the database.
                    if(params.optBoolean("isPaySuccess", false)) {
                        updateMainAccount(context);
                    } else {
                        deal(new BaseEvent("000000", "success"));
                    }
                    // The shared state is cleared after the payment case, on both branches, so a
                    // later run does not reuse it.
                    SwitchAccountHolder.mainAccountId = null;
                    SwitchAccountHolder.userCredentials = null;
                    break;
                case 3:
                    openAccountManager(context);
                    break;
                case 4:
                    // A missing `targetAccount` object is reported as an invalid parameter.
                    JSONObject targetAccount = params.optJSONObject("targetAccount");
                    if (targetAccount == null) {
                        dealInvalidParam(context);
                        break;
                    }
                    String loginId = targetAccount.optString("loginId");

                    String loginToken = targetAccount.optString("loginToken");
                    String loginKey = targetAccount.optString("loginKey");
                    String tokenIv = targetAccount.optString("tokenIv");
                    // The token is decrypted only when both token and IV are present; for example,
                    // a token with an empty IV becomes null.
                    if (!TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(tokenIv)) {
                        loginToken = new CipherHelper(context).decrypt(loginToken, tokenIv);
                    } else {
                        loginToken = null;
                    }

                    UserCredentialsInternal userCredentialsTemp = new UserCredentialsInternal(UserCredentialsInternal.LoginType.TOKEN);
                    userCredentialsTemp.loginId = loginId;
                    userCredentialsTemp.loginToken = loginToken;
                    userCredentialsTemp.loginKey = loginKey;
                    // With no external callback, a failure is reported only through `deal`.
                    loginAndSwitch(context, userCredentialsTemp,null);
                    break;
            }
        } else {
            dealInvalidParam(context);
        }
    }

    private void sendAccountList(Context context) {
        SacDatabase.init(context);
        // A null list ends the call without reporting anything.
        List<AccountMapInfo> accountMapInfoList = AccountMapInfo.queryByMainAccount(SwitchAccountHolder.mainAccountId);
        if(null != accountMapInfoList) {
            BaseEvent event = new BaseEvent("000000", "success");
            JSONArray accounts = new JSONArray();
            Iterator<AccountMapInfo> iterator = accountMapInfoList.iterator();
            while(iterator.hasNext()) {
                AccountMapInfo mapInfo = iterator.next();
                JSONObject account = new JSONObject();
                LogicUtil.jsonPut(account,"mainAccountId",mapInfo.mainAccountId);
                LogicUtil.jsonPut(account,"accountId",mapInfo.accountId);
                LogicUtil.jsonPut(account,"loginId",mapInfo.loginId);
                LogicUtil.jsonPut(account,"loginKey",mapInfo.loginKey);
                LogicUtil.jsonPut(account,"loginToken",mapInfo.loginToken);
                LogicUtil.jsonPut(account,"tokenIv",mapInfo.tokenIv);
                // Each saved mapping becomes one JSON object with seven fields, and the token and
                // IV are passed exactly as stored.
                LogicUtil.jsonPut(account,"loginTime",mapInfo.loginTime);
                accounts.put(account);
            }
            event.obj = accounts;
            deal(event);
        }
    }

    private void updateMainAccount(Context context) {
        boolean success;
        SacDatabase.init(context);
        // Example: main "A" with current "A" calls `insertIfAbsent("A")`; main "A" with current
        // "B" calls `refreshPayTime("A","B")`.
        if(TextUtils.equals(SwitchAccountHolder.mainAccountId, accountId)) {
            success = AccountMapInfo.insertIfAbsent(SwitchAccountHolder.mainAccountId);
        } else {
            success = AccountMapInfo.refreshPayTime(SwitchAccountHolder.mainAccountId,accountId);
        }

        // The boolean result picks code 000000 or -1000.
        deal(new BaseEvent(success ? "000000" : "-1000", success ? "更新成功" : "更新失败"));

    }

    private void openAccountManager(Context context) {
        SacDatabase.init(context);
        this.historyAccounts = (List<SwitchAccount>) params.opt("historyAccounts");
        // This method reports no result itself.
        JumpUtil.go2Activity(context, AccountManagerActivity.class,null);

    }

    public void loginAndSwitch(Context context,UserCredentialsInternal credentials,SwitchStep.SwitchCallback switchCallback) {
        // Both the salt and the credentials are required; without them the result is code -107.
        if(!TextUtils.isEmpty(reRegisterSalt) && credentials != null){
            FragmentActivity activity = null;
            // The activity is used for the result event and the toast; it is null when the context
            // is not a `FragmentActivity`.
            if (context instanceof FragmentActivity) {
                activity = (FragmentActivity) context;
            }
            final FragmentActivity finalActivity = activity;
            AccountSwitcher accountSwitcher = new AccountSwitcher(context,credentials,reRegisterSalt);
            accountSwitcher.execute(new SwitchStep.SwitchCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The success payload is treated as the order info string.
                    handleSwitchResult(finalActivity, (String) object);
                }

                @Override
                public void onFailure(String code, String message) {
                     // The external callback hears about a failure before `deal` reports it.
                     if(switchCallback != null) {
                         switchCallback.onFailure(code,message);
                     }
                    BaseEvent event = new BaseEvent(code, message, finalActivity);
                    deal(event);
                }
            });
        } else {
            dealInvalidParam(context);
        }

    }

    public void handleSwitchResult(FragmentActivity activity, String orderInfo) {
        // A null or empty order info counts as a failed switch with code -1000.
        boolean success = !TextUtils.isEmpty(orderInfo);
        String code = success ? "000000" : "-1000";
        String message = success ? "切换账号成功" : "切换账号失败";

        // The toast is shown only for a success on the manager screen.
        if(success && activity instanceof AccountManagerActivity) {
            ToastUtil.show(activity, message);
        }

        BaseEvent event = new BaseEvent(code, message, activity);
        JSONObject data = new JSONObject();
        // `orderId` is included even on failure, holding the empty or null value.
        LogicUtil.jsonPut(data, "orderId", orderInfo);

        event.obj = data;
        deal(event);
    }

    private void dealInvalidParam(Context context){
        FragmentActivity activity = null;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        BaseEvent data = new BaseEvent("-107", "参数非法", activity);
        deal(data);
    }
}
