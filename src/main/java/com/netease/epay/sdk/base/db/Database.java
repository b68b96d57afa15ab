/*
 * Describes one SQLite file for DbHelper: its file name, schema version and table list.
 */
package com.netease.epay.sdk.base.db;

import java.util.List;

/** A database file of one SDK part: its name, version and tables, opened by DbHelper.init. */
public interface Database {
    List<Table> getTables();

    String getName();

    int getVersion();
}
