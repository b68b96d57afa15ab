/*
 * Opens a SQLite database at schema version 1 and hands saving, listing and deleting of log
 * messages to a MessageTable built over this helper. The table's create statement runs in
 * onCreate, when the database is first opened through the helper.
 */
package app.log.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.model.LogMessage;

import java.util.List;

public class MessageDbHelper extends SQLiteOpenHelper {
    private MessageTable table;

    public MessageDbHelper(Context context, String dbName) {
        // Version 1 with a null cursor factory; raising the version would route existing databases
        // through onUpgrade.
        super(context, dbName, null, 1);
        this.table = new MessageTable(this);
    }

    public void save(LogMessage message) {
        table.insertMessage(message);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(table.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<LogMessage> getMessages() {
        return table.queryAll();
    }

    public void deleteById(int messageId) {
        table.deleteById(messageId);
    }

    public void deleteMessages(List<LogMessage> messages) {
        table.deleteMessages(messages);
    }
}
