/*
 * Persists, per main account, the accounts it has switched to and their saved sign-in data, as
 * rows of the AccountMapInfo table. Rows are read through DbHelper and written with the
 * DataSupport save, update and delete calls. In practice a row is keyed by the pair
 * (mainAccountId, accountId): findByMainAndAccount locates it, refreshPayTime and insertIfAbsent
 * stamp its payTime, and updateLoginInfo copies new sign-in fields to every row sharing an
 * accountId. queryByMainAccount lists the history rows, newest payTime first, and deleteExpired
 * drops rows whose loginTime is more than seven days old.
 */
package com.netease.epaysdk.sac.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.TableName;

import java.util.ArrayList;
import java.util.List;

@TableName("AccountMapInfo")
public class AccountMapInfo extends DataSupport {

    @ColumnField("mainAccountId")
    public String mainAccountId;

    @ColumnField("accountId")
    public String accountId;

    @ColumnField("loginId")
    public String loginId;

    /**
     * Holds the token in encrypted form; the account list decrypts it with tokenIv before a token
     * sign-in.
     */
    @ColumnField("loginToken")
    public String loginToken;

    @ColumnField("loginKey")
    public String loginKey;

    /**
     * Set when a row is saved or its login fields are copied; deleteExpired measures age from
     * this, so refreshing payTime does not keep a row alive.
     */
    @ColumnField("loginTime")
    public long loginTime;

    /**
     * queryByMainAccount lists only rows whose payTime is above 0, so a row appears in the history
     * only once this is positive.
     */
    @ColumnField("payTime")
    public long payTime;

    @ColumnField("tokenIv")
    public String tokenIv;

    /**
     * Only the six text fields are checked; loginTime and payTime may hold any value. A row made
     * by insertIfAbsent has no login fields, so it is never complete.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(mainAccountId) && !TextUtils.isEmpty(accountId)
                && !TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginToken)
                && !TextUtils.isEmpty(loginKey) && !TextUtils.isEmpty(tokenIv);
    }

    /**
     * Ensures the main account has a row of its own, with mainAccountId equal to accountId. It
     * first tries to stamp payTime on an existing row and saves a new one only when that fails.
     * Returns true when either the stamp or the save (id above zero) succeeded.
     */
    public static boolean insertIfAbsent(String mainAccountId) {
        if (refreshPayTime(mainAccountId, mainAccountId)) {
            return true;
        } else {
            AccountMapInfo accountMapInfo = new AccountMapInfo();
            accountMapInfo.mainAccountId = mainAccountId;
            accountMapInfo.accountId = mainAccountId;
            accountMapInfo.loginTime = System.currentTimeMillis();
            accountMapInfo.payTime = System.currentTimeMillis();
            long id = accountMapInfo.save();
            return id > 0;
        }
    }

    /**
     * Returns null for an empty id, but an empty list when nothing matches or the read throws, so
     * callers must handle both.
     */
    public static List<AccountMapInfo> queryByMainAccount(String mainAccountId) {
        if (TextUtils.isEmpty(mainAccountId)) {
            return null;
        }
        //只取有支付时间的记录，按支付时间倒序
        String selection = "mainAccountId=? and payTime>0";
        String[] selectionArgs = {mainAccountId};
        String orderBy = "payTime desc";
        Cursor cursor = DbHelper.getDbHelper("AccountMapInfo").query("AccountMapInfo", null, selection, selectionArgs, null, null, orderBy);
        List<AccountMapInfo> infos = new ArrayList<AccountMapInfo>();
        try {
            while (cursor.moveToNext()) {
                AccountMapInfo info = new AccountMapInfo();
                info.initFromCursor(cursor);
                if (info.payTime > 0) {
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return infos;
    }

    /**
     * No order is requested, and a read error ends the loop, returning the rows read so far.
     */
    public static List<AccountMapInfo> queryByAccountId(String accountId) {
        List<AccountMapInfo> infos = new ArrayList<>();
        String selection = "accountId=?";
        String[] selectionArgs = {accountId};
        Cursor cursor = DbHelper.getDbHelper("AccountMapInfo").query("AccountMapInfo", null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                AccountMapInfo info = new AccountMapInfo();
                info.initFromCursor(cursor);
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Takes whichever matching row the database yields first, whatever main account it belongs to.
     */
    public static AccountMapInfo findFirstByAccountId(String accountId) {
        List<AccountMapInfo> infoList = queryByAccountId(accountId);
        if (infoList.size() > 0) {
            return infoList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the first matching row, or null when there is none or the read fails.
     */
    public static AccountMapInfo findByMainAndAccount(String mainAccountId, String accountId) {
        String selection = "mainAccountId=? and accountId=?";
        String[] selectionArgs = {mainAccountId, accountId};
        Cursor cursor = DbHelper.getDbHelper("AccountMapInfo").query("AccountMapInfo", null, selection, selectionArgs, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                AccountMapInfo info = new AccountMapInfo();
                info.initFromCursor(cursor);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * False for empty ids, for no matching row, or when the update touches no row; only payTime
     * changes, and loginTime keeps its old value.
     */
    public static boolean refreshPayTime(String mainAccountId, String accountId) {
        if (TextUtils.isEmpty(mainAccountId) || TextUtils.isEmpty(accountId)) {
            return false;
        }
        AccountMapInfo accountMapInfo = findByMainAndAccount(mainAccountId, accountId);
        if (accountMapInfo != null) {
            accountMapInfo.payTime = System.currentTimeMillis();
            int affectRow = accountMapInfo.update();
            if (affectRow > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a complete newInfo. Example: main account M signs in to account A for the first
     * time, so no (M, A) row exists. newInfo is saved with the current loginTime, and then every
     * row with accountId A, including rows under other main accounts, receives the new loginId,
     * token, key and IV. Returns true if at least one row was updated.
     */
    public static boolean updateLoginInfo(AccountMapInfo newInfo) {
        if (newInfo != null && newInfo.isComplete()) {
            //没有对应记录时先保存，再更新所有同accountId记录的登录信息
            AccountMapInfo accountMapInfo = findByMainAndAccount(newInfo.mainAccountId, newInfo.accountId);
            if (accountMapInfo == null) {
                newInfo.loginTime = System.currentTimeMillis();
                newInfo.save();
            }
            List<AccountMapInfo> infoList = queryByAccountId(newInfo.accountId);
            int affectRow = 0;
            for (AccountMapInfo info : infoList) {
                info.loginId = newInfo.loginId;
                info.loginToken = newInfo.loginToken;
                info.loginKey = newInfo.loginKey;
                info.tokenIv = newInfo.tokenIv;
                info.loginTime = System.currentTimeMillis();
                if (info.update() > 0) {
                    affectRow++;
                }
            }
            if (affectRow > 0) {
                return true;
            }
        }
        return false;
    }

    public static void deleteExpired() {
        List list = DataSupport.queryAll(AccountMapInfo.class);
        long now = System.currentTimeMillis();
        for (AccountMapInfo info : (List<AccountMapInfo>) list) {
            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, which still fits in an int; any
            // row whose loginTime is older than that is deleted.
            if (now - info.loginTime > 7 * 24 * 60 * 60 * 1000) {
                info.delete();
            }
        }
    }

    @Override
    public String toString() {
        return "AccountMapInfo{" +
                "mainAccountId='" + mainAccountId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", loginId='" + loginId + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", loginKey='" + loginKey + '\'' +
                ", loginTime=" + loginTime +
                ", payTime=" + payTime +
                ", tokenIv='" + tokenIv + '\'' +
                '}';
    }
}
