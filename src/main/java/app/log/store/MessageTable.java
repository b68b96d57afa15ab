/*
 * Stores log messages in one SQLite table: toValues turns a message into column values stamped
 * with creation and modify times, insertValues writes them, and queryAll reads every row back
 * through fromCursor. Each operation asks the helper for a database handle per call. Every
 * database method catches exceptions and only prints them, so a failure shows up as -1, null or a
 * silent no-op.
 */
package app.log.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.model.LogMessage;
import app.tracker.TrackerUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageTable {
    /**
     * Owner of the database; getWritableDatabase and getReadableDatabase open it, and create it on
     * first use.
     */
    private SQLiteOpenHelper helper;
    private String tableName = "tb_log_msg";
    private String createSql;

    /**
     * Column definitions, joined into createSql in the order they are added.
     */
    protected List<String> columns = new ArrayList<>();

    private static final String TABLE_COLUMN_LAST_MODIFY_TIME = "last_modify_time";
    private static final String TABLE_COLUMN_CREATE_TIME = "create_time";
    private static final String TABLE_COLUMN_LOG_MESSAGE = "log_message";
    private static final String TABLE_COLUMN_LOG_TIME = "log_time";

    public MessageTable(SQLiteOpenHelper helper) {
        this.helper = helper;
        columns.add(String.format("", "", "integer primary key autoincrement"));
        columns.add(String.format("", TABLE_COLUMN_LAST_MODIFY_TIME, "integer"));
        columns.add(String.format("", TABLE_COLUMN_CREATE_TIME, "integer"));
        columns.add(String.format("", TABLE_COLUMN_LOG_MESSAGE, "text not null"));
        columns.add(String.format("", TABLE_COLUMN_LOG_TIME, "integer"));
        // Built once here; IF NOT EXISTS lets the statement run against a database that already
        // has the table.
        createSql ="CREATE TABLE IF NOT EXISTS " + tableName + "(" + TrackerUtil.join(columns, "") + ")";
    }

    public void insertMessage(LogMessage logMessage) {
        ContentValues contentValues = toValues(logMessage);
        insertValues(contentValues);
    }

    /**
     * Gathers the ids of the given messages; a message made with the two-argument constructor
     * carries id 0.
     */
    public void deleteMessages(List<LogMessage> messages) {
        List<Integer> ids = new ArrayList<>();
        for (LogMessage message : messages) {
            ids.add(message.id);
        }
        deleteByIds(ids);
    }

    public void deleteById(int ids) {
        try {
            // Opening the database can throw; the catch below only prints, so callers cannot tell
            // whether a row was removed.
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            sqLiteDatabase.delete(tableName, "", new String[]{ids + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByIds(List<Integer> ids) {
        try {
            List<String> idString = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                idString.add(String.valueOf(ids.get(i)));
            }
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            String idStr = TrackerUtil.join(idString, "");
            sqLiteDatabase.delete(tableName, String.format("", idStr), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<LogMessage> queryAll() {
        try {
            List<LogMessage> logMessages = new ArrayList<>();
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            // No selection, grouping or ordering: every column of every row, in whatever order
            // SQLite returns them.
            Cursor cursor = sqLiteDatabase.query(tableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                logMessages.add(fromCursor(cursor));
            }
            cursor.close();
            return logMessages;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null rather than an empty list when the query fails, so callers must check for
        // null.
        return null;
    }


    public long insertValues(ContentValues values) {
        // Stays -1 if opening the database throws; SQLiteDatabase.insert also returns -1 when the
        // insert fails.
        long id = -1;
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            id = sqLiteDatabase.insert(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    protected ContentValues toValues(LogMessage logMessage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TABLE_COLUMN_LOG_MESSAGE, logMessage.message);
        contentValues.put(TABLE_COLUMN_LOG_TIME, logMessage.time);
        // Creation and modify times both come from the wall clock at insert time, while log_time
        // keeps the message's own time.
        contentValues.put(TABLE_COLUMN_CREATE_TIME, System.currentTimeMillis());
        contentValues.put(TABLE_COLUMN_LAST_MODIFY_TIME, System.currentTimeMillis());
        return contentValues;
    }

    /**
     * Reads back only id, text and log time; the creation and modify times are not loaded.
     */
    protected LogMessage fromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(""));
        String message = cursor.getString(cursor.getColumnIndexOrThrow(TABLE_COLUMN_LOG_MESSAGE));
        long time = cursor.getLong(cursor.getColumnIndexOrThrow(TABLE_COLUMN_LOG_TIME));
        // Uses the three-argument constructor so the row id is set and can be passed back for
        // deletion.
        return new LogMessage(id, time, message);
    }

    public String getCreateSql() {
        return createSql;
    }
}
