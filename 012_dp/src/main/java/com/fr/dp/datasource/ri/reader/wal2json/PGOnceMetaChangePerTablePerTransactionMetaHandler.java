/*
 * Base for metadata handlers that examine messages per synced table until one is handled
 * successfully, then skip that table until reset. handleMessage ignores tables absent from
 * syncTableMeta, DELETE messages and tables already recorded. Otherwise it calls
 * processMetaChange, and a true result adds the table to the checked set.
 */
package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.Operation;
import com.fr.dp.datasource.ri.reader.common.PostgreSqlSyncTableInfo;
import com.fr.dp.datasource.ri.reader.wal2json.message.Wal2JsonReplicationMessage;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.datasource.rdbms.Table;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public abstract class PGOnceMetaChangePerTablePerTransactionMetaHandler implements PostgreSqlWal2JsonMetaHandler {
    protected final PostgreSqlSyncTableMeta syncTableMeta;
    protected final Optional<RealtimeLogAdapter> pipelineLogger;
    /**
     * Holds the Table fetched before processMetaChange runs, so if a subclass replaces the cached
     * Table, the next message is checked against the new one unless it equals a stored entry.
     */
    private final Set<Table> checkedTables = new HashSet<>();

    public PGOnceMetaChangePerTablePerTransactionMetaHandler(PostgreSqlSyncTableMeta syncTableMeta, Optional<RealtimeLogAdapter> pipelineLogger) {
        this.syncTableMeta = syncTableMeta;
        this.pipelineLogger = pipelineLogger;
    }

    @Override
    public void handleMessage(DBTable dbTable, Wal2JsonReplicationMessage message) {
        if (!syncTableMeta.containsTable(dbTable)) {
            return;
        }
        PostgreSqlSyncTableInfo syncTableInfo = syncTableMeta.getSyncTableInfo(dbTable);
        Table table = syncTableInfo.getTable();

        // DELETE is filtered here, before any subclass sees it.
        if (checkedTables.contains(table) || message.getOperation().equals(Operation.DELETE)) {
            return;
        }
        if (processMetaChange(dbTable, syncTableInfo, message)) {
            checkedTables.add(table);
        }
    }

    /**
     *
     * @param dbTable db and table param
     * @param syncTableInfo sync info of the table
     * @param message full message
     * @return if this message processed successfully
     */
    abstract boolean processMetaChange(DBTable dbTable, PostgreSqlSyncTableInfo syncTableInfo, Wal2JsonReplicationMessage message);

    @Override
    public void reset() {
        // After clearing, the next non-DELETE message of each synced table is examined again.
        checkedTables.clear();
    }
}
