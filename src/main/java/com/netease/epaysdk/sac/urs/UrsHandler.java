/*
 * Wraps the sign-in SDK calls for SMS codes and password login, each sent under the fixed product
 * name with the caller's callback attached anew. The two login steps show the shared loading
 * indicator on the held activity first; requesting an SMS code does not.
 */
package com.netease.epaysdk.sac.urs;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;

/** Signs in to the sign-in service for the switch-account part (product "epay_client"). */
public class UrsHandler {
    static final String PRODUCT = "epay_client";
    private final FragmentActivity activity;

    private UrsHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new handler on every call, so each caller gets its own instance bound to the
     * activity it passes.
     */
    public static UrsHandler getInstance(FragmentActivity activity) {
        return new UrsHandler(activity);
    }

    public void acquireSmsCode(String phone, URSAPICallback callback) {
        URSdk.attach(PRODUCT, callback).aquireSmsCode(phone);
    }

    public void verifySmsCode(String account, String code, URSAPICallback callback) {
        LoadingHandler.getInstance().showLoading(activity);
        URSdk.attach(PRODUCT, callback).vertifySmsCode(account, code, new LoginOptions(LoginOptions.AccountType.MOBILE));
    }

    public void loginWithAccount(boolean isPhone, String account, String password, URSAPICallback callback) {
        LoadingHandler.getInstance().showLoading(activity);
        // The flag picks the account type: true sends MOBILE, false sends EMAIL.
        URSdk.attach(PRODUCT, callback).requestURSLogin(account, password,
                new LoginOptions(isPhone ? LoginOptions.AccountType.MOBILE : LoginOptions.AccountType.EMAIL));
    }
}
