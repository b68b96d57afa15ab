/*
 * Logs in through URS, either by SMS code or by account and password, and on success hands the
 * resulting token credentials to AccountSwitcher along with the same callback. URS errors are
 * logged to the tracking pipeline and shown to the user. They are then turned into onFailure, with
 * the URS error code as a string. When the login account equals the main account id, the shared
 * main credentials are refreshed as well.
 */
package com.netease.epaysdk.sac.account;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epaysdk.sac.SwitchAccountHolder;
import com.netease.epaysdk.sac.urs.UrsErrorHandler;
import com.netease.epaysdk.sac.urs.UrsHandler;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;

public class UrsLoginStep implements SwitchStep {

    private FragmentActivity activity;
    private String account, password, smsCode, salt;
    private boolean isPhone;

    public UrsLoginStep(FragmentActivity activity, String account, String password, String smsCode, String salt, boolean isPhone) {
        this.activity = activity;
        this.account = account;
        this.password = password;
        this.smsCode = smsCode;
        this.salt = salt;
        this.isPhone = isPhone;
    }

    @Override
    public void execute(final SwitchCallback callback) {
        URSAPICallback ursapiCallback = new URSAPICallback() {
            @Override
            public void onError(URSAPI service, int errorType, int errorCode, String msg, Object extraMsg, Object tag) {
                // 记录urs的报错情况
                String errDesc = "URSErrorCode : " + errorCode + ", errorType : " +
                        errorType + ", Msg : " + msg;
                Watch.Builder builder = new SWBuilder();
                // The URS details go into the description, while the event carries the fixed code
                // -300062.
                builder.action("EPayURSError").errorCode("-300062").errorDes(errDesc);
                PacManHelper.eat(builder.build());

                // On error the dialog tells the user why, and the callback learns of the failure.
                LoadingHandler.getInstance().dismissLoading(activity);
                UrsErrorHandler.showUrsError(activity, String.valueOf(errorCode), extraMsg);
                callback.onFailure(String.valueOf(errorCode), msg);
            }

            @Override
            public void onSuccess(URSAPI service, Object object, Object tag) {
                // 验证成功，从config中取出登录凭证
                NEConfig config = URSdk.getConfig("epay_client");

                // The credentials are token-type, built from the id, token and key that the URS
                // config holds after a successful login.
                UserCredentialsInternal userCredentials = new UserCredentialsInternal(UserCredentialsInternal.LoginType.TOKEN);
                userCredentials.loginId = config.getId();
                userCredentials.loginToken = config.getToken();
                userCredentials.loginKey = config.getKey();
                // 对于主账户的token要更新
                if (TextUtils.equals(SwitchAccountHolder.mainAccountId, account)) {
                    SwitchAccountHolder.userCredentials = userCredentials;
                }
                // The switch continues with the salt given to this step, and its outcome reaches
                // the caller's callback directly.
                new AccountSwitcher(activity, userCredentials, salt).execute(callback);

            }
        };

        // A non-empty smsCode selects SMS verification and leaves password unused; a null or empty
        // smsCode falls back to account/password login, with isPhone passed through.
        if (!TextUtils.isEmpty(smsCode))
            UrsHandler.getInstance(activity).verifySmsCode(account, smsCode, ursapiCallback);
        else
            UrsHandler.getInstance(activity).loginWithAccount(isPhone, account, password, ursapiCallback);
    }
}
