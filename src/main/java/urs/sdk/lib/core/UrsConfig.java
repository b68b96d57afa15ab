/*
 * Holds one shared login setup and carries the login screens' outcome back to the caller. login()
 * keeps the application context and the caller's callback, drops any cached Preferences, and
 * starts UrsLoginActivity. The screens then read settings through the getters and finish through
 * saveAccount, recordError (or its two aliases) or cancelLogin; each of these calls the callback
 * only when one is set. The "current" username and the agreement flag live in the private
 * "urs_config" SharedPreferences, so every call that touches them needs login() to have run first.
 */
package urs.sdk.lib.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.netease.cbg.urssdk.ui.activity.UrsLoginActivity;
import com.netease.loginapi.expose.URSAPI;
import com.velronex.yhp.R;

import urs.sdk.lib.core.model.SavedAccount;

/**
 * The login screens' settings and their way back to the app: the app calls login(), the screens
 * save the account (success), record an error that ends the login, or cancel.
 */
public class UrsConfig {
    private static final String TAG = "UrsConfig";
    /**
     * Created when the class loads; the static clearAccount reaches it too, so screens and static
     * callers share one state.
     */
    private static final UrsConfig INSTANCE = new UrsConfig();

    public interface LoginCallback {
        void onLoginSuccess(SavedAccount account);

        void onLoginError(int code, String reason);

        void onLoginCancel();
    }

    /**
     * Replaced on each login(), so only the latest caller hears the outcome. It is never cleared
     * here.
     */
    public LoginCallback loginCallback;
    private Context context;
    /** 1 mail, 2 mobile, 3 the user picks (the type-select screen). */
    public int loginType = 3;
    /** Bit 1 mail, bit 2 mobile; 3 both. */
    public int loginMode = 3;
    public String tipsText = "";
    public String emailPattern = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    public OperatorConfig operatorConfig;
    private Preferences preferences;

    public static UrsConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the login screens; an account given with its type (1 mail, 2 mobile) opens its form.
     */
    public void login(Context ctx, String account, int accountType, LoginCallback callback) {
        context = ctx.getApplicationContext();
        // Dropped so that the next getPreferences opens the store through the new context.
        preferences = null;
        loginCallback = callback;
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity, such as an
        // application context; accountType is passed on with no range check.
        ctx.startActivity(new Intent(ctx, UrsLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("key_to_login_account", account).putExtra("key_to_login_account_type", accountType));
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getTipsText() {
        return tipsText;
    }

    public String getEmailPattern() {
        return emailPattern;
    }

    public OperatorConfig getOperatorConfig() {
        return operatorConfig;
    }

    /**
     * context stays null until login() runs, so this needs login first. getLogoWidth and
     * getLogoHeight return the same square size.
     */
    public int getLogoWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.urs_logo_size);
    }

    public int getLogoHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.urs_logo_size);
    }

    public int getLogoRes() {
        return R.drawable.urs_logo;
    }

    public int getLogoResId() {
        return getLogoRes();
    }

    public int getToolbarIconRes() {
        return R.drawable.urs_ic_back;
    }

    public Preferences getPreferences() {
        if (preferences == null) {
            preferences = new Preferences(context);
        }
        return preferences;
    }

    /**
     * A login succeeded: the account is kept for the account list, becomes the current one, and
     * the app is told.
     */
    public void saveAccount(SavedAccount account) {
        // The account is written to the store before the callback runs, so it is saved by the time
        // the app hears of success.
        AccountStore.getInstance(context).save(account);
        getPreferences().prefs.edit().putString("current", account.username).apply();
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(account);
        }
    }

    /** Forgets the current login (its token no longer holds). */
    public void clearToken() {
        getPreferences().prefs.edit().remove("current").apply();
    }

    public void clearSavedAccount() {
        clearToken();
    }

    public void clearAccount() {
        clearToken();
    }

    /** An account that logged out is no longer the current one. */
    public static void clearAccount(String username) {
        SharedPreferences prefs = INSTANCE.getPreferences().prefs;
        if (username != null && username.equals(prefs.getString("current", null))) {
            prefs.edit().remove("current").apply();
        }
    }

    /** An error that ends the login goes back to the app. */
    public void recordError(int code, String reason) {
        if (loginCallback != null) {
            loginCallback.onLoginError(code, reason);
        }
    }

    public void handleError(int code, String reason) {
        recordError(code, reason);
    }

    public void setAccountError(int code, String reason) {
        recordError(code, reason);
    }

    /** Logs an error a screen showed to the user. */
    public static void reportError(URSAPI api, int code, String message) {
        // Only a warning log: unlike recordError, it neither calls the callback nor ends the
        // login, and api is not read.
        Log.w(TAG, "login error " + code + ": " + message);
    }

    public void cancelLogin() {
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }
    }

    /** The login screens' own settings on this device. */
    public static class Preferences {
        final SharedPreferences prefs;
        public final AgreementState agreementState = new AgreementState();

        Preferences(Context context) {
            prefs = context.getSharedPreferences("urs_config", Context.MODE_PRIVATE);
        }

        public class AgreementState {
            public boolean isAccepted() {
                return prefs.getBoolean("agreement_accepted", false);
            }

            public void setAccepted(boolean accepted) {
                // apply() writes in the background but updates the in-memory value at once, so an
                // isAccepted() that follows already sees it.
                prefs.edit().putBoolean("agreement_accepted", accepted).apply();
            }
        }
    }
}
