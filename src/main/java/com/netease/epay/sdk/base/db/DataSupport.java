/*
 * Maps the public fields of row classes to SQLite by reflection, in two independent ways. The
 * keyed way (query, asyncSaveAll) uses its own file epaysdk.db, creates each table on use with
 * TEXT columns, and finds rows by the @PrimaryKey field. The id way (save, update, delete,
 * queryAll) uses the table DbHelper opened and finds rows by the hidden id that save or
 * initFromCursor fills. Both ways read only public fields, including inherited ones.
 */
package com.netease.epay.sdk.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.provider.EpayInitProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the SDK's own SQLite store: the class names its table (@TableName), its String fields
 * their columns (@PrimaryKey, @ColumnField). Tables are made on first use.
 */
public abstract class DataSupport {
    /**
     * Shared by all row classes and rebuilt when the application context changes. Its onCreate and
     * onUpgrade do nothing because table() creates tables on first use.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /**
     * Synchronized so the save thread and other callers never build two helpers at once. Returns
     * null before EpayInitProvider has a context, and callers then skip their work.
     */
    private static synchronized SQLiteDatabase db() {
        Context context = EpayInitProvider.getAppContext();
        if (context == null) {
            return null;
        }
        if (helper == null || helperContext != context) {
            helperContext = context;
            helper = new SQLiteOpenHelper(context, "epaysdk.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private String table(SQLiteDatabase db) {
        StringBuilder columns = new StringBuilder();
        // Example: public fields marked @PrimaryKey("uid") and @ColumnField("name") give "uid TEXT
        // PRIMARY KEY, name TEXT". The statement runs on every call, and IF NOT EXISTS makes the
        // repeats harmless.
        for (Field field : getClass().getFields()) {
            if (field.getAnnotation(PrimaryKey.class) != null) {
                columns.append(columns.length() == 0 ? "" : ", ").append(field.getAnnotation(PrimaryKey.class).value()).append(" TEXT PRIMARY KEY");
            } else if (field.getAnnotation(ColumnField.class) != null) {
                columns.append(columns.length() == 0 ? "" : ", ").append(field.getAnnotation(ColumnField.class).value()).append(" TEXT");
            }
        }
        String table = getClass().getAnnotation(TableName.class).value();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
        return table;
    }

    private Field primaryKey() {
        for (Field field : getClass().getFields()) {
            if (field.getAnnotation(PrimaryKey.class) != null) {
                return field;
            }
        }
        // query does not catch this exception, so a class without a key fails at its caller.
        throw new IllegalStateException(getClass() + " has no @PrimaryKey");
    }

    /** Fills this row from the stored one with the same primary key; without one it stays as it is. */
    public DataSupport query() {
        SQLiteDatabase db = db();
        if (db == null) {
            return this;
        }
        try {
            Field key = primaryKey();
            // A null key is passed as the text "null".
            try (Cursor cursor = db.query(table(db), null, key.getAnnotation(PrimaryKey.class).value() + " = ?",
                    new String[]{String.valueOf(key.get(this))}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    for (Field field : getClass().getFields()) {
                        ColumnField column = field.getAnnotation(ColumnField.class);
                        if (column != null) {
                            // Only @ColumnField fields are overwritten, with text values; the key
                            // keeps its value, and with no match nothing changes.
                            field.set(this, cursor.getString(cursor.getColumnIndexOrThrow(column.value())));
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            LogUtil.e("query " + getClass() + ": " + e);
        }
        return this;
    }

    private void save(SQLiteDatabase db) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : getClass().getFields()) {
            if (field.getAnnotation(PrimaryKey.class) != null) {
                // Key and column fields must be String here, or the cast throws
                // ClassCastException, which asyncSaveAll does not catch.
                values.put(field.getAnnotation(PrimaryKey.class).value(), (String) field.get(this));
            } else if (field.getAnnotation(ColumnField.class) != null) {
                values.put(field.getAnnotation(ColumnField.class).value(), (String) field.get(this));
            }
        }
        // CONFLICT_REPLACE replaces a stored row with the same key instead of failing.
        db.insertWithOnConflict(table(db), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The id of this row in a DbHelper table; 0 until it is saved or read. */
    private long id;

    private SQLiteDatabase rowDb() {
        // Precondition: DbHelper.init has opened a database that holds this table; otherwise
        // getDbHelper gives null and the call throws NullPointerException.
        return DbHelper.getDbHelper(new DbTable(getClass()).getName()).getWritableDatabase();
    }

    private ContentValues rowValues() throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : getClass().getFields()) {
            ColumnField column = field.getAnnotation(ColumnField.class);
            if (column != null) {
                // id is not a column here, so insert gets a fresh id. Values are stored as text,
                // for example a long 42 as "42", and null stays null.
                values.put(column.value(), field.get(this) == null ? null : String.valueOf(field.get(this)));
            }
        }
        return values;
    }

    /** Adds this row to its DbHelper table; returns its id, or -1. */
    public long save() {
        try {
            id = rowDb().insert(new DbTable(getClass()).getName(), null, rowValues());
        } catch (IllegalAccessException e) {
            LogUtil.e("save " + getClass() + ": " + e);
            return -1;
        }
        return id;
    }

    /** Writes this row back; returns the number of rows changed. */
    public int update() {
        try {
            // Matches by id. Before save or initFromCursor, id is 0, which SQLite's AUTOINCREMENT
            // never hands out, so nothing changes and 0 is returned.
            return rowDb().update(new DbTable(getClass()).getName(), rowValues(), "id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            LogUtil.e("update " + getClass() + ": " + e);
            return 0;
        }
    }

    public int delete() {
        // Follows the same id rule as update: an unsaved row deletes nothing.
        return rowDb().delete(new DbTable(getClass()).getName(), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Fills this row from the cursor's current row. */
    public void initFromCursor(Cursor cursor) {
        try {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Field field : getClass().getFields()) {
                ColumnField column = field.getAnnotation(ColumnField.class);
                if (column == null) {
                    continue;
                }
                int index = cursor.getColumnIndexOrThrow(column.value());
                // long and int fields are read as numbers; every other field is read as text.
                if (field.getType() == long.class) {
                    field.setLong(this, cursor.getLong(index));
                } else if (field.getType() == int.class) {
                    field.setInt(this, cursor.getInt(index));
                } else {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            LogUtil.e("read " + getClass() + ": " + e);
        }
    }

    /** Every row of the type's DbHelper table. */
    public static <T extends DataSupport> List<T> queryAll(Class<T> type) {
        List<T> rows = new ArrayList<T>();
        String table = new DbTable(type).getName();
        // Needs DbHelper.init as rowDb does, and each row class needs a public no-argument
        // constructor. An empty table gives an empty list, and a failed construction is logged and
        // returns the rows read so far.
        try (Cursor cursor = DbHelper.getDbHelper(table).query(table, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                T row = type.newInstance();
                row.initFromCursor(cursor);
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            LogUtil.e("queryAll " + type + ": " + e);
        }
        return rows;
    }

    /** Stores the rows (replacing those with the same keys) on a thread of its own. */
    public static void asyncSaveAll(List<? extends DataSupport> list) {
        // The list is copied so the caller may change its own while the thread runs. Each call
        // starts its own thread and returns at once, with no signal when writing ends.
        final List<DataSupport> rows = new ArrayList<DataSupport>(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = db();
                if (db == null) {
                    return;
                }
                try {
                    // There is no transaction: an IllegalAccessException stops the loop at that
                    // row, and the rows before it stay saved.
                    for (DataSupport row : rows) {
                        row.save(db);
                    }
                } catch (IllegalAccessException e) {
                    LogUtil.e("save: " + e);
                }
            }
        }, "epaysdk-db").start();
    }
}
