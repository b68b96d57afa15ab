/*
 * Opens each registered Database through SQLiteOpenHelper and indexes it under every one of its
 * table names, so row code can reach the right file from a table name alone. init must run before
 * DataSupport's id-based methods, which look the helper up by table. A new file gets every table
 * created; on a version bump, missing tables are created and missing columns added, keeping
 * existing rows.
 */
package com.netease.epay.sdk.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Opens each part's Database and finds it again by the name of one of its tables. */
public class DbHelper extends SQLiteOpenHelper {
    private static final Map<String, DbHelper> byTable = new ConcurrentHashMap<>();
    private final Database database;
    private final Context context;

    private DbHelper(Context context, Database database) {
        super(context, database.getName(), null, database.getVersion());
        this.context = context;
        this.database = database;
    }

    /** Opens the databases; one already open for this application stays as it is. */
    public static synchronized void init(Context context, List<Database> databases) {
        Context app = context.getApplicationContext();
        for (Database database : databases) {
            // Only the first table decides whether the database is already open, so each Database
            // needs at least one table; a helper opened for another application context is
            // replaced.
            String first = database.getTables().get(0).getName();
            DbHelper open = byTable.get(first);
            if (open != null && open.context == app) {
                continue;
            }
            DbHelper helper = new DbHelper(app, database);
            for (Table table : database.getTables()) {
                byTable.put(table.getName(), helper);
            }
        }
    }

    /** The helper of the database holding the table; null until DbHelper.init has opened it. */
    public static DbHelper getDbHelper(String table) {
        return byTable.get(table);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // Uses the readable database, which opens the file on first use.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table table : database.getTables()) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        // A column added to a row class since the old version is added to its table; the rows stay.
        for (Table table : database.getTables()) {
            // LIMIT 0 returns the column names without reading any row.
            Cursor cursor = db.rawQuery("SELECT * FROM " + table.getName() + " LIMIT 0", null);
            List<String> columns = Arrays.asList(cursor.getColumnNames());
            cursor.close();
            String sql = table.getCreateSql();
            // Column definitions are the text between the first '(' and the last ')', split on ",
            // ", and each name is the definition's first word. Example: with old columns id and
            // name and definitions "..., name TEXT, age INTEGER", the code adds "age INTEGER".
            for (String column : sql.substring(sql.indexOf('(') + 1, sql.lastIndexOf(')')).split(", ")) {
                if (!columns.contains(column.split(" ")[0])) {
                    db.execSQL("ALTER TABLE " + table.getName() + " ADD COLUMN " + column);
                }
            }
        }
    }
}
