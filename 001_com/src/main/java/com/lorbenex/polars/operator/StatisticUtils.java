/*
 * Static helpers that write, read and delete statistic bytes stored under
 * Metadata.MetaKey.STATISTIC for a table or one of its columns. Each write or delete builds a
 * statement and runs it through StatementExecuteService with the default StatementContext and a
 * TxnContext for the given transaction id. The plain writes and deletes are keyed by the table's
 * current version, while the WriteFuture writes are keyed by the WRITE operation type instead.
 * Reads look up the table's base metadata by its identity or take metadata the caller already
 * holds.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;

public class StatisticUtils {

    /**
     * Stores the table statistic for cubeTable's current version inside transaction txnId.
     */
    public static void insertTableStatistic(SnapTable cubeTable, byte[] statistic, StatementExecuteService statementExecuteService, long txnId) {
        statementExecuteService.execute(
                Statements.addTableDataMeta(cubeTable.tablespace, cubeTable.schemaName, cubeTable.name, cubeTable.version, Metadata.MetaKey.STATISTIC, statistic),
                StatementContext.DEFAULT(),
                new TxnContext(txnId)
        );
    }

    /**
     * Same as insertTableStatistic but keyed by TableOperationType.WRITE rather than a table
     * version.
     */
    public static void insertTableStatisticWriteFuture(SnapTable cubeTable, byte[] statistic, StatementExecuteService statementExecuteService, long txnId) {
        statementExecuteService.execute(
                Statements.addFutureTableDataMeta(cubeTable.tablespace, cubeTable.schemaName, cubeTable.name, DDLSupport.TableOperationType.WRITE, Metadata.MetaKey.STATISTIC, statistic),
                StatementContext.DEFAULT(),
                new TxnContext(txnId)
        );
    }

    /**
     * Stores the statistic of the named column for the table's current version; the column is
     * given by name, not as a Column.
     */
    public static void insertColumnStatistic(SnapTable cubeTable, String columnName, byte[] statistic, StatementExecuteService statementExecuteService, long txnId) {
        statementExecuteService.execute(
                Statements.addColumnMeta(cubeTable.tablespace, cubeTable.schemaName, cubeTable.name, cubeTable.version, columnName, Metadata.MetaKey.STATISTIC, statistic),
                StatementContext.DEFAULT(),
                new TxnContext(txnId)
        );

    }

    /**
     * Column form of the WRITE-keyed write, again taking the column by name.
     */
    public static void insertColumnStatisticWriteFuture(SnapTable cubeTable, String columnName, byte[] statistic, StatementExecuteService statementExecuteService, long txnId) {
        statementExecuteService.execute(
                Statements.addFutureColumnMeta(cubeTable.tablespace, cubeTable.schemaName, cubeTable.name, DDLSupport.TableOperationType.WRITE, columnName, Metadata.MetaKey.STATISTIC, statistic),
                StatementContext.DEFAULT(),
                new TxnContext(txnId)
        );

    }

    /**
     * Returns empty both when the table has no base metadata and when that metadata has no
     * statistic entry.
     */
    public static Optional<byte[]> getTableStatistic(SnapTableMetadataManager metaService, SnapTable cubeTable) {
        Optional<SnapTableMetadata> metadataOptional = metaService.getTableBaseMeta(SnapTableIdentity.create(cubeTable));
        if (metadataOptional.isPresent()) {
            return metadataOptional.get().getTableAttrBytes(Metadata.MetaKey.STATISTIC);
        }
        return Optional.empty();
    }

    /**
     * For callers that already hold the metadata, so no lookup through the manager is made.
     */
    public static Optional<byte[]> getTableStatistic(SnapTableMetadata tableMetadata) {
        return tableMetadata.getTableAttrBytes(Metadata.MetaKey.STATISTIC);
    }

    /**
     * Looks up the base metadata and then delegates to the overload below; no metadata gives
     * empty.
     */
    public static Optional<byte[]> getColumnStatistic(SnapTableMetadataManager metaService, SnapTable cubeTable, Column column) {
        Optional<SnapTableMetadata> metadataOptional = metaService.getTableBaseMeta(SnapTableIdentity.create(cubeTable));
        if (metadataOptional.isPresent()) {
            return getColumnStatistic(metadataOptional.get(), column);
        }
        return Optional.empty();
    }

    public static Optional<byte[]> getColumnStatistic(SnapTableMetadata tableMetadata, Column column) {
        return tableMetadata.getColumnAttrBytes(column, Metadata.MetaKey.STATISTIC);
    }

    /**
     * Removes the table statistic for the current version within transaction txnId.
     */
    public static void deleteTableStatistic(SnapTable cubeTable, StatementExecuteService statementExecuteService, long txnId) {

        statementExecuteService.execute(
                Statements.deleteTableDataMeta(cubeTable.tablespace, cubeTable.schemaName, cubeTable.name, cubeTable.version, Metadata.MetaKey.STATISTIC),
                StatementContext.DEFAULT(),
                new TxnContext(txnId)
        );

    }

    /**
     * Takes a Column and uses its name, unlike insertColumnStatistic, which takes the name as a
     * string.
     */
    public static void deleteColumnStatistic(SnapTable cubeTable, Column column, StatementExecuteService statementExecuteService, long txnId) {

        statementExecuteService.execute(
                Statements.deleteColumnMeta(cubeTable.tablespace, cubeTable.schemaName, cubeTable.name, cubeTable.version, column.name, Metadata.MetaKey.STATISTIC),
                StatementContext.DEFAULT(),
                new TxnContext(txnId)
        );

    }


}
