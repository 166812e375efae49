/*
 * Holds the details of one table write commit (commit time, the target catalog, schema and table,
 * and per-write statistics) for handing to commit callbacks. Every field is final and set once in
 * the constructor, and the getters are what Jackson's default mapping reads when the message is
 * turned into JSON.
 */
package com.lorbenex.polars.lake.callback.common;

import com.lorbenex.polars.lake.base.PolarsLakeWriteStat;

import java.util.List;

public class PolarsWriteCommitCallbackMessage {

    private final long commitTime;
    private final String catalogName;
    private final String schemaName;
    private final String tableName;
    /**
     * The list is stored exactly as passed, so later changes the caller makes to it also show
     * through this message.
     */
    private final List<PolarsLakeWriteStat> polarsWriteStatList;

    public PolarsWriteCommitCallbackMessage(long commitTime, String catalogName, String schemaName, String tableName, List<PolarsLakeWriteStat> polarsWriteStatList) {
        this.commitTime = commitTime;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.polarsWriteStatList = polarsWriteStatList;
    }

    public long getCommitTime() {
        return commitTime;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public List<PolarsLakeWriteStat> getPolarsWriteStatList() {
        return polarsWriteStatList;
    }
}
