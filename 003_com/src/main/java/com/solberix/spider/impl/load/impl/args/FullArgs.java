/*
 * Holds the inputs of a full table load: the row source, the table type info, the database and
 * table names, and a base thread count. SourceStrategy reads the table name from here for both
 * names in its extension info, so changing it through the setter also changes that metadata.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.impl.load.TableLoadArgs;

public class FullArgs implements TableLoadArgs {
    private TableTypeInfo info;
    private RowIterator rowIterator;
    private String dbName;
    private String tableName;

    /**
     * Stored as given; nothing here rejects zero or negative thread counts.
     */
    private int baseThreadSize;

    public FullArgs(RowIterator rowIterator, TableTypeInfo info, String dbName, String tableName, int baseThreadSize) {
        this.rowIterator = rowIterator;
        this.info = info;
        this.dbName = dbName;
        this.tableName = tableName;
        this.baseThreadSize = baseThreadSize;
    }

    public RowIterator getRowIterator() {
        return rowIterator;
    }

    public void setRowIterator(RowIterator rowIterator) {
        this.rowIterator = rowIterator;
    }

    public TableTypeInfo getInfo() {
        return info;
    }

    public void setInfo(TableTypeInfo info) {
        this.info = info;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }


    public int getBaseThreadSize() {
        return baseThreadSize;
    }

    public void setBaseThreadSize(int baseThreadSize) {
        this.baseThreadSize = baseThreadSize;
    }
}
