/*
 * Declares, for each table implementation, its name and its creation SQL as plain strings.
 */
package com.netease.epay.sdk.base.db;

/** A table of a Database: its name and the statement that makes it. */
public interface Table {
    String getName();

    String getCreateSql();
}
