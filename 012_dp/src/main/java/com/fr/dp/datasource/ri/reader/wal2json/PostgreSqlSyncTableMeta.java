/*
 * Keeps the known structure of each synced table, keyed by DBTable, for handlers to query and
 * replace. The map passed in is stored as is, so alterTable writes into the caller's map.
 */
package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.PostgreSqlSyncTableInfo;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;

import java.util.Map;
import java.util.stream.Collectors;

public class PostgreSqlSyncTableMeta {
    private Map<DBTable, PostgreSqlSyncTableInfo> tableStructureMaps;

    public PostgreSqlSyncTableMeta(Map<DBTable, PostgreSqlSyncTableInfo> tableStructureMaps) {
        this.tableStructureMaps = tableStructureMaps;
    }

    public boolean containsTable(DBTable dbTable) {
        return tableStructureMaps.containsKey(dbTable);
    }

    public PostgreSqlSyncTableInfo getSyncTableInfo(DBTable dbTable) {
        return tableStructureMaps.get(dbTable);
    }

    /**
     * Adds or replaces the entry with the table and a name-to-column map built from it, and
     * duplicate column names make toMap throw IllegalStateException.
     */
    public void alterTable(DBTable dbTable, Table table) {
        tableStructureMaps.put(dbTable, new PostgreSqlSyncTableInfo(
                table,
                table.columns().stream().collect(Collectors.toMap(Column::name, column -> column))));
    }
}
