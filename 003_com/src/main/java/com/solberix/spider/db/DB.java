package com.solberix.spider.db;

import com.solberix.spider.db.table.ReadableTable;

import java.util.List;

/**
 * A spider database: a named folder of tables.
 */
public interface DB {

    String getDBName();

    /**
     * Folder of the database; each table sits in a sub folder named after it.
     */
    String getDBPath();

    boolean exist(String tableName);

    ReadableTable readTable(String tableName);

    List<String> listTables();

    /**
     * Deletes the table's folder; false when there was no such table.
     */
    boolean deleteTable(String tableName);
}
