package com.fr.dp.datasource.ri.reader.common;

import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;

import java.util.Map;

/**
 * A synced PostgreSQL table: its current definition and the columns to sync, by name.
 */
public class PostgreSqlSyncTableInfo {

    private final Table table;

    private final Map<String, Column> syncColumns;

    public PostgreSqlSyncTableInfo(Table table, Map<String, Column> syncColumns) {
        this.table = table;
        this.syncColumns = syncColumns;
    }

    public Table getTable() {
        return table;
    }

    public Map<String, Column> getSyncColumns() {
        return syncColumns;
    }
}
