// Stand-in for the URS sign-in SDK (com.netease.loginapi, the maker's own sign-in service, not served and not rebuilt): the requests, checked against URSdk's local tables (see URSdk).
package com.netease.loginapi.expose;

import android.os.Handler;
import android.os.Looper;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class URSAPI {
    private final URSAPICallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    private final String product;

    public URSAPI(URSAPICallback callback) {
        this(null, callback);
    }

    public URSAPI(String product, URSAPICallback callback) {
        this.product = product;
        this.callback = callback;
    }

    public void requestURSLogin(String account, String password) {
        requestURSLogin(account, password, new LoginOptions(LoginOptions.AccountType.EMAIL));
    }

    public void requestURSLogin(String account, String password, LoginOptions options) {
        String known = URSdk.ACCOUNTS.get(account);
        if (known == null) {
            error(420, "account not found");
        } else if (!known.equals(password)) {
            error(460, "wrong password");
        } else {
            success(loggedIn(login(account)));
        }
    }

    public void aquireSmsCode(String phone) {
        if (!URSdk.ACCOUNTS.containsKey(phone)) {
            error(420, "account not found");
            return;
        }
        URSdk.SENT_SMS_CODES.put(phone, String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000)));
        success(null);
    }

    public void vertifySmsCode(String phone, String code, LoginOptions options) {
        String sent = URSdk.SENT_SMS_CODES.get(phone);
        if (sent == null || !sent.equals(code)) {
            error(635, "wrong sms code");
        } else {
            URSdk.SENT_SMS_CODES.remove(phone);
            success(loggedIn(login(phone)));
        }
    }

    public void requestCheckToken(LoginOptions.AccountType type, String token) {
        String account = token == null ? null : URSdk.TOKENS.get(token);
        if (account == null) {
            error(400, "token expired");
        } else {
            success(new URSAccount(account, token));
        }
    }

    public void requestLogout(String token) {
        if (token != null) {
            URSdk.TOKENS.remove(token);
        }
        success(null);
    }

    /** Issues a token for the account, as the server would after a login. */
    public static URSAccount login(String account) {
        String token = UUID.randomUUID().toString();
        URSdk.TOKENS.put(token, account);
        return new URSAccount(account, token);
    }

    /** Keeps the login as the product's config, as the SDK does after a sign-in. */
    private URSAccount loggedIn(URSAccount account) {
        if (product != null) {
            URSdk.CONFIGS.put(product, new NEConfig(account.getUsername(), account.getToken(), UUID.randomUUID().toString()));
        }
        return account;
    }

    private void success(final Object result) {
        main.post(new Runnable() {
            public void run() {
                callback.onSuccess(URSAPI.this, result, null);
            }
        });
    }

    private void error(final int code, final String msg) {
        main.post(new Runnable() {
            public void run() {
                callback.onError(URSAPI.this, 0, code, msg, null, null);
            }
        });
    }
}
