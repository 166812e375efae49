/*
 * Keeps the cached column layout of synced PostgreSQL tables in step with wal2json row messages
 * and reports layout changes as schema-change events. The base class lets only one INSERT or
 * UPDATE per table through until reset. For that message, the handler rebuilds a Table from the
 * column names and types the message carries. It converts the old and new columns to dialect
 * columns and compares them by name. If they differ, it sends an alter-column event to the
 * consumer and replaces the table in PostgreSqlSyncTableMeta.
 */
package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.ri.reader.common.Operation;
import com.fr.dp.datasource.ri.reader.common.PostgreSqlSyncTableInfo;
import com.fr.dp.datasource.ri.reader.wal2json.message.Wal2JsonReplicationMessage;
import com.fr.dp.datasource.ri.reader.wal2json.type.Wal2jsonType2ColumnDecoder;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableEditor;
import com.fr.dp.integration.datasource.rdbms.TableId;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class PGDDLHandler extends PGOnceMetaChangePerTablePerTransactionMetaHandler {
    private final Consumer<EventRecord> consumer;
    /**
     * Cast to ColumnDialect while mapping columns, so the dialect passed in must implement that
     * interface or a ClassCastException is thrown.
     */
    private final DPDialect pgDialect;

    public PGDDLHandler(PostgreSqlSyncTableMeta syncTableMeta, Optional<RealtimeLogAdapter> pipelineLogger,
                        Consumer<EventRecord> consumer, DPDialect pgDialect) {
        super(syncTableMeta, pipelineLogger);
        this.consumer = consumer;
        this.pgDialect = pgDialect;
    }

    @Override
    protected boolean processMetaChange(DBTable dbTable, PostgreSqlSyncTableInfo postgreSqlSyncTableInfo,
                                        Wal2JsonReplicationMessage message) {
        Operation operation = message.getOperation();
        // Returning false leaves the table unmarked in the base class, so a later INSERT or UPDATE
        // is still checked.
        if (operation == Operation.DELETE) {
            return false;
        }
        Table oldTable = postgreSqlSyncTableInfo.getTable();
        Table table = buildNewTableByMessage(dbTable, message);
        // Both sides go through the same Column to DPMetaColumn to dialect-column conversion, so
        // metaEquals compares objects of the same kind.
        List<DialectMetaColumn> beforeColumns = oldTable.columns()
                .stream()
                .map(Column::toDPMetaColumn)
                .map(((ColumnDialect) pgDialect)::toDialectColumn)
                .collect(Collectors.toList());
        List<DialectMetaColumn> afterColumns = table.columns()
                .stream()
                .map(Column::toDPMetaColumn)
                .map(((ColumnDialect) pgDialect)::toDialectColumn)
                .collect(Collectors.toList());
        // An unchanged table sends no event but still returns true, so the base class records it
        // as checked.
        if (!metaEquals(beforeColumns, afterColumns)) {
            consumer.accept(SchemaChangeEventRecord.ofAlterColumn(dbTable, beforeColumns, afterColumns));
            // The event goes out before the cache is swapped, and later messages are compared
            // against the rebuilt table.
            syncTableMeta.alterTable(dbTable, table);
        }
        return true;
    }

    /**
     * Order-insensitive comparison by column name: sizes must match, and each after column must
     * equal the before column of the same name. Example: before {id:int4, name:text} and after
     * {name:text, id:int4} are equal; after {id:int8, name:text} is not. Duplicate names in before
     * make toMap throw IllegalStateException.
     */
    private boolean metaEquals(List<DialectMetaColumn> before, List<DialectMetaColumn> after) {
        if (before.size() != after.size()) {
            return false;
        }
        Map<String, DialectMetaColumn> beforeColumnsMap = before.stream()
                .collect(Collectors.toMap(DPMetaColumn::getName, dialectMetaColumn -> dialectMetaColumn));
        for (DialectMetaColumn afterColumn : after) {
            if (!beforeColumnsMap.containsKey(afterColumn.getName())
                    || !beforeColumnsMap.get(afterColumn.getName()).equals(afterColumn)) {
                return false;
            }
        }
        return true;
    }

    private Table buildNewTableByMessage(DBTable dbTable, Wal2JsonReplicationMessage message) {
        Operation operation = message.getOperation();
        if (operation == Operation.DELETE) {
            throw new UnsupportedOperationException("DELETE operation not supported");
        }
        // The catalog is left null, so only schema and table name identify the rebuilt table.
        TableId tableId = new TableId(null, dbTable.getSchemaName(), dbTable.getTableName());
        TableEditor tableEditor = Table.editor().tableId(tableId);

        // For UPDATE, the old-column map is merged in, so columns found only in the old part are
        // kept; on a shared name, putAll lets the old-part type win.
        Map<String, String> columNamesAndTypes = Wal2JsonDecoder.generateCurrentColumnNameToTypeMap(message);
        if (operation == Operation.UPDATE) {
            columNamesAndTypes.putAll(Wal2JsonDecoder.generateOldColumnNameToTypeMap(message));
        }
        // Positions run 1, 2, 3 and onward in the iteration order of the map the decoder returns.
        int columnPosition = 1;
        for (Map.Entry<String, String> columnNameAndType : columNamesAndTypes.entrySet()) {
            Column column = Wal2jsonType2ColumnDecoder.decode(columnNameAndType.getKey(), columnPosition++, columnNameAndType.getValue());
            tableEditor.addColumn(column);
        }
        return tableEditor.create();
    }

}
