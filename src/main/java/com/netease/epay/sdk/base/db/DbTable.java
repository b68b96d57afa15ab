/*
 * Derives a Table from a DataSupport class by reflection, for DbHelper to create and upgrade.
 */
package com.netease.epay.sdk.base.db;

import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.TableName;

import java.lang.reflect.Field;

/**
 * The table of a DataSupport row class: named by @TableName, an "id" row key and one column per
 * @ColumnField (numbers as INTEGER, the rest as TEXT).
 */
public class DbTable implements Table {
    private final Class<? extends DataSupport> type;

    public DbTable(Class<? extends DataSupport> type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return type.getAnnotation(TableName.class).value();
    }

    @Override
    public String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : type.getFields()) {
            ColumnField column = field.getAnnotation(ColumnField.class);
            if (column != null) {
                // Only public fields are seen, and any non-String field becomes INTEGER. Example:
                // @TableName("t") with a String field marked name and a long field marked age
                // gives "CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY AUTOINCREMENT, name
                // TEXT, age INTEGER)", with columns in the order getFields returns them.
                sql.append(", ").append(column.value()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        return sql.append(")").toString();
    }
}
