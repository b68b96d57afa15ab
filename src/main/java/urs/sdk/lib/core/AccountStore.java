/*
 * Each call reads the whole JSON array from the "urs_accounts" preferences, changes the list in
 * memory and writes it back, so the stored string is the only state; getInstance returns a fresh
 * wrapper each time. save moves an account to the front after dropping entries with the same
 * username, remove drops those entries, and getAccounts filters by login type.
 */
package urs.sdk.lib.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.loginapi.expose.vo.LoginOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import urs.sdk.lib.core.model.SavedAccount;

/**
 * The accounts that logged in on this device, newest first, kept as JSON in the app's preferences.
 */
public class AccountStore {
    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("urs_accounts", Context.MODE_PRIVATE);
    }

    public static AccountStore getInstance(Context context) {
        return new AccountStore(context);
    }

    /**
     * Login type 1 lists mail accounts, 2 mobile accounts, any other type both.
     */
    public List<SavedAccount> getAccounts(int loginType) {
        List<SavedAccount> result = new ArrayList<>();
        for (SavedAccount account : readAll()) {
            if ((loginType != 1 && loginType != 2)
                    || (loginType == 1) == (account.accountType == LoginOptions.AccountType.EMAIL)) {
                result.add(account);
            }
        }
        return result;
    }

    public void save(SavedAccount account) {
        List<SavedAccount> all = readAll();
        // Removing first keeps usernames unique, so saving a known account just moves it to the
        // top.
        removeFrom(all, account.username);
        all.add(0, account);
        write(all);
    }

    public void remove(String username) {
        List<SavedAccount> all = readAll();
        removeFrom(all, username);
        write(all);
    }

    private static void removeFrom(List<SavedAccount> all, String username) {
        // Walking backwards lets remove(i) run without skipping the element that shifts into index
        // i.
        for (int i = all.size() - 1; i >= 0; i--) {
            // A null username never matches, so entries without one are never removed.
            if (all.get(i).username != null && all.get(i).username.equals(username)) {
                all.remove(i);
            }
        }
    }

    private List<SavedAccount> readAll() {
        List<SavedAccount> all = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                all.add(SavedAccount.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return all;
    }

    private void write(List<SavedAccount> all) {
        JSONArray array = new JSONArray();
        try {
            for (SavedAccount account : all) {
                array.put(account.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // readAll right after sees the new list.
        prefs.edit().putString("accounts", array.toString()).apply();
    }
}
