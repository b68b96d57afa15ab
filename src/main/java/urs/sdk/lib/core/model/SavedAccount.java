/*
 * Holds a saved login and turns it into JSON and back. fillFrom, updateFrom and setLoginData copy
 * in a login result, while toJson and fromJson carry the three fields to and from storage.
 */
package urs.sdk.lib.core.model;

import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account the login screens keep after a successful login: its name, type and login token.
 */
public class SavedAccount {
    public String username;
    public LoginOptions.AccountType accountType;
    public String token;

    public SavedAccount(LoginOptions.AccountType accountType) {
        this.accountType = accountType;
    }

    public SavedAccount(String username, LoginOptions.AccountType accountType) {
        this.username = username;
        this.accountType = accountType;
    }

    /**
     * Takes the token (and the name, when none is set yet) from a login result.
     */
    public void fillFrom(URSAccount account) {
        if (account == null) {
            return;
        }
        // The token is always replaced, but a name that is already set is kept: username "a" stays
        // "a" even if the result carries another name.
        token = account.getToken();
        if (username == null) {
            username = account.getUsername();
        }
    }

    public void updateFrom(Object loginResult) {
        if (loginResult instanceof URSAccount) {
            fillFrom((URSAccount) loginResult);
        }
    }

    public void setLoginData(Object loginResult) {
        updateFrom(loginResult);
    }

    public JSONObject toJson() throws JSONException {
        // accountType must be set. A null token or username drops that key, because JSONObject.put
        // removes a name whose value is null.
        return new JSONObject().put("username", username).put("type", accountType.name()).put("token", token);
    }

    public static SavedAccount fromJson(JSONObject json) {
        SavedAccount account = new SavedAccount(json.optString("username"),
                LoginOptions.AccountType.valueOf(json.optString("type")));
        account.token = json.optString("token");
        return account;
    }
}
