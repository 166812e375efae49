/*
 * Declares callbacks a Transaction can drive as it works on tables in a schema: init, hooks for
 * table creation, loading persisted views, drops, alters, block status preparation, block writes
 * and deletes, commit success for each kind of change, data source bind and unbind, table metadata
 * puts and deletes, and commitHook, rollbackHook and close. Every method returns void and declares
 * no checked exception, so an implementation can report only through side effects or unchecked
 * throws.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface TransactionTableStatusListener {
    void init(Transaction transaction);

    void createTableHook(@NotNull SchemaIdentity schema, @NotNull SnapTable table);

    void loadPersistTableViewHook(@NotNull SchemaIdentity schema, @NotNull SnapTable table);

    void dropTableHook(@NotNull SchemaIdentity schema, Table table);

    void dropSnapTableHook(@NotNull SchemaIdentity schema, SnapTable table);

    void alterTableHook(@NotNull SchemaIdentity schema, @NotNull SnapTable table, @NotNull String alterSql, long targetVersion, @NotNull String tableSpaceName, @NotNull Map<String, String> tableProperties, @NotNull Map<Integer, Column> columnIdMap, @NotNull Map<Integer, AccessoryColumn.AccessoryColumnDesc> accessoryColumnIdMap, @NotNull List<String> deleteColumns, TransactionTableStatus.DataVersionMode mode);

    void prepareTableBlockStatusHook(@NotNull SchemaIdentity schema, @NotNull String tableName, Column[] columns, SnapTable table, int initHint, TransactionTableStatus.DataVersionMode mode);

    void writeOverlapBlockHook(@NotNull SchemaIdentity schema, @NotNull String tableName, String[] blockSources, long worth);

    void writeAppendBlockHook(@NotNull SchemaIdentity schema, @NotNull String tableName, String[] blockSources, long worth);

    /**
     * The varargs positions may be left out, in which case they arrive as an empty array.
     */
    void deleteBlockByPositionHook(@NotNull SchemaIdentity schema, @NotNull String tableName, String[] pkRef, int... positions);

    void deleteRowBlockHook(@NotNull SchemaIdentity schema, @NotNull String tableName, String[] rowsBlock);

    void commitOverlapTableSuccessHook(@NotNull SchemaIdentity schema, SnapTable table, long writeSn);

    void commitAlterTableSuccessHook(@NotNull SchemaIdentity schema, SnapTable table, long newVersion);

    void commitCreationTableSuccessHook(@NotNull SchemaIdentity schema, SnapTable table);

    void commitAppendTableSuccessHook(@NotNull SchemaIdentity schema, SnapTable table, long newVersion);

    void bindTableHook(@NotNull SchemaIdentity schema, String tableName, String dataSourceName);

    void unbindTableHook(@NotNull SchemaIdentity schema, String tableName);

    void addTableMetaHook(@NotNull SchemaIdentity schema, TableIdentity tableIdentity, long version, DDLSupport.TableOperationType tableOperation, Map<Metadata.MetaKey, byte[]> putTableMetaKeys, Map<String, Map<Metadata.MetaKey, byte[]>> putColumnMetaKeys);

    /**
     * Mirrors addTableMetaHook but passes only sets of keys, with no byte[] values.
     */
    void deleteTableMetaHook(@NotNull SchemaIdentity schema, TableIdentity tableIdentity, long version, DDLSupport.TableOperationType tableOperation, Set<Metadata.MetaKey> tableMetaKeys, Map<String, Set<Metadata.MetaKey>> columnMetaKeys);

    void commitHook();

    void rollbackHook();

    void close();
}
