/*
 * Records the last time each share target key was used, in a one-table SQLite database reached
 * through a process-wide singleton. The constructor opens the database writable right away, so the
 * table is created on first use. putAccessTime upserts one row per key, and getAccessTime reads it
 * back, with 0 meaning no record. ShareTargetFinder reads these times to order targets by recency.
 */
package com.netease.ps.unisharer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShareHistoryDb {

    /**
     * Created by the first getInstance call. Later calls reuse it whatever name they pass, so the
     * first name decides the database file.
     */
    private static ShareHistoryDb instance;

    private SQLiteDatabase database;
    private DbHelper2 helper;

    private ShareHistoryDb(Context context, String databaseSuffix) {
        helper = new DbHelper2(context, databaseSuffix);
        database = helper.getWritableDatabase();
    }

    /*
     * 实例化一个 ShareHistoryDb
     */
    public static synchronized ShareHistoryDb getInstance(Context context) {
        // Opens "com.netease.ps.unisharer.db", since the helper appends ".db" to the name.
        String db = "com.netease.ps.unisharer";
        return getInstance(context, db);
    }

    public void updateAccessTime(String target) {
        // Wall-clock milliseconds, so a newer share has a larger value.
        Long atime = System.currentTimeMillis();
        putAccessTime(target, atime);
    }

    public static synchronized ShareHistoryDb getInstance(Context context, String dbName) {
        if (instance == null) {
            instance = new ShareHistoryDb(context, dbName);
        }
        return instance;
    }

    public Long getAccessTime(String target) {
        // Only the first matching row is read; the UNIQUE constraint on share_target keeps at most
        // one row per key.
        Cursor cursor = database.query(true, "atime",
                new String[]{"atime"}, "share_target = ?", new String[]{target},
                null, null, null, null);
        try {
            if (cursor.getCount() == 0) {
                // 0 stands for never shared, and ShareTargetFinder skips zero times when it
                // collects recency.
                return 0L;
            }
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex("atime"));
        } finally {
            cursor.close();
        }
    }

    public void putAccessTime(String target, Long atime) {
        ContentValues values = new ContentValues();
        values.put("share_target", target);
        values.put("atime", atime);
        // replace() inserts the row, or deletes the old one when the UNIQUE share_target clashes
        // and then inserts, so each key keeps only its latest time.
        database.replace("atime", null, values);
    }

    private static class DbHelper2 extends SQLiteOpenHelper {

        DbHelper2(Context context, String dbName) {
            super(context, dbName + ".db", null, 1);
        }

        // 创建表
        @Override
        public void onCreate(SQLiteDatabase db) {
            // atime holds the milliseconds passed to putAccessTime; _id is only a row id and is
            // never read here.
            db.execSQL("CREATE TABLE atime (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, share_target TEXT NOT NULL UNIQUE, atime INT NOT NULL);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
