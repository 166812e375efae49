/*
 * Contract for lake management. It starts with a timeout, creates and drops catalogs, schemas and
 * tables, runs SQL, reads table metadata and properties, and opens per-table transactions for
 * writes and schema changes. Because it extends Closeable, it can be used in try-with-resources.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface LakeBaseOperation extends Closeable {

    void start(long timeout);

    void createTableIfNotExisted(TableIdentifier tableIdentifier, Variable[] variables, PartitionField[] partitionFields, Map<String, String> properties);

    void dropTable(TableIdentifier tableIdentifier, boolean isCascade);

    @Deprecated
    void createCatalog(String catalog, Map<String,String> properties);

    void createCatalog(CatalogInfo catalogInfo);

    void dropCatalog(String catalog, boolean isCascade);

    /**
     * Drops the catalog with isCascade set to false.
     */
    default void dropCatalog(String catalog){
        dropCatalog(catalog, false);
    }

    boolean isCatalogExist(String catalog);

    Optional<CatalogInfo> getCatalogInfo(String catalog);

    void alterCatalogInfo(CatalogInfo catalogInfo);

    void createSchemaIfNotExisted(String catalog, String schema, Map<String,String> properties);

    void dropSchema(String catalog, String schema, boolean isCascade, boolean isIfExist);

    StatementResult executeSql(String sql, String taskName, Map<String,String> extraConfig);

    /**
     * Passes a new empty HashMap as extraConfig, so implementations receive a non-null, mutable
     * map.
     */
    default StatementResult executeSql(String sql, String taskName){
        return executeSql(sql, taskName, new HashMap<>());
    }

    @Deprecated
    Optional<TableInfo> getTableInfo(TableIdentifier tableIdentifier);

    /**
     * Takes the three name parts separately, where the deprecated overload takes a
     * TableIdentifier.
     */
    Optional<TableInfo> getTableInfo(String tableSpaceName,String schemaName, String tableName);

    @Deprecated
    void updateTableProperties(TableIdentifier tableIdentifier, Map<String, String> properties);

    Map<String, String> getTableProperties(TableIdentifier tableIdentifier);

    /**
     * Marked deprecated. LakeTransaction offers typed writer creators instead: createAppendWriter,
     * createPrimaryKeyDeltaWriter and createOverwriteWriter.
     */
    @Deprecated
    LakeWriter createWriter(TableIdentifier tableIdentifier, LakeWriteInfo lakeWriteInfo, Map<String, String> properties);
    String getConnectionId();

    Optional<String>  getCurrentCheckPointNumber(TableIdentifier tableIdentifier);

    void applyTableChanges(TableIdentifier tableIdentifier, List<TableChange> tableChanges);

    /**
     * Returns a LakeTransaction for one table. Its writers and table changes are ended by
     * commitTxn or rollbackTxn.
     */
    LakeTransaction createTableTxn(TableIdentifier tableIdentifier);



}
