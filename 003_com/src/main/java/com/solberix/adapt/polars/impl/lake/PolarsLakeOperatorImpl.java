/*
 * Exposes catalog, schema, table, SQL and transaction operations on the lake by delegating each
 * call one-to-one to a LakeBaseOperation. The delegate is taken once from the SessionBIImpl
 * singleton when an instance is built, and kept for the life of that instance. It is not refreshed
 * if the session later hands out another one. Arguments, return values, Optionals and exceptions
 * pass through unchanged, because this layer adds no checks of its own.
 */
package com.solberix.adapt.polars.impl.lake;

import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.lake.CatalogInfo;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.solberix.adapt.polars.api.PolarsLakeOperator;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PolarsLakeOperatorImpl implements PolarsLakeOperator {
    /**
     * Final, and assigned only in the instance initializer below, so every method uses the same
     * delegate.
     */
    private final LakeBaseOperation lakeBaseOperation;

    {
        // An instance initializer runs for every new instance before the constructor body. Any
        // exception from the session lookup therefore aborts construction.
        lakeBaseOperation = SessionBIImpl.getInstance().getLakeBaseOperation();
    }

    @Override
    public void start(long waitMills) {
        // waitMills is passed through unchanged; how long start blocks is decided by the delegate.
        lakeBaseOperation.start(waitMills);
    }

    @Override
    public void createTableIfNotExisted(TableIdentifier tableIdentifier, Variable[] variables, PartitionField[] partitionFields, Map<String, String> properties) {
        // The column, partition and property arguments are forwarded in the same order and are not
        // copied or checked here.
        lakeBaseOperation.createTableIfNotExisted(tableIdentifier, variables, partitionFields, properties);
    }

    @Override
    public void dropTable(TableIdentifier tableIdentifier, boolean purge) {
        // The purge flag is forwarded as given; this layer does not pick a default.
        lakeBaseOperation.dropTable(tableIdentifier, purge);
    }

    @Override
    public void createCatalog(CatalogInfo catalogInfo) {
        lakeBaseOperation.createCatalog(catalogInfo);
    }

    @Override
    public void dropCatalog(String catalog, boolean needExisted) {
        // needExisted goes straight to the delegate, so whether a missing catalog is an error is
        // decided there.
        lakeBaseOperation.dropCatalog(catalog, needExisted);
    }

    @Override
    public boolean isCatalogExist(String catalog) {
        return lakeBaseOperation.isCatalogExist(catalog);
    }

    @Override
    public Optional<CatalogInfo> getCatalogInfo(String catalog) {
        return lakeBaseOperation.getCatalogInfo(catalog);
    }

    @Override
    public void alterCatalogInfo(CatalogInfo catalogInfo) {
        lakeBaseOperation.alterCatalogInfo(catalogInfo);
    }

    @Override
    public void createSchemaIfNotExisted(String catalogName, String schemaName, Map<String, String> meta) {
        lakeBaseOperation.createSchemaIfNotExisted(catalogName, schemaName, meta);
    }

    @Override
    public void dropSchema(String catalogName, String schemaName, boolean shouldCleanTable, boolean cleanTablePurge) {
        // The two booleans are positional: shouldCleanTable comes first, then cleanTablePurge.
        // Swapping them still compiles.
        lakeBaseOperation.dropSchema(catalogName, schemaName, shouldCleanTable, cleanTablePurge);
    }

    @Override
    public StatementResult executeSql(String sql, String taskName, Map<String, String> properties) {
        // taskName and properties reach the delegate with the SQL unchanged. The StatementResult
        // comes back as produced.
        return lakeBaseOperation.executeSql(sql, taskName, properties);
    }

    @Override
    public Optional<TableInfo> getTableInfo(String polarsTableSpace, String polarsSchemaName, String lakeTableName) {
        // All three names are Strings passed by position (table space, schema, lake table). A
        // swapped argument compiles without error.
        return lakeBaseOperation.getTableInfo(polarsTableSpace, polarsSchemaName, lakeTableName);
    }

    @Override
    public Map<String, String> getTableProperties(TableIdentifier tableIdentifier) {
        return lakeBaseOperation.getTableProperties(tableIdentifier);
    }

    @Override
    public String getConnectionId() {
        return lakeBaseOperation.getConnectionId();
    }

    @Override
    public Optional<String> getCurrentCheckPointNumber(TableIdentifier tableIdentifier) {
        return lakeBaseOperation.getCurrentCheckPointNumber(tableIdentifier);
    }

    @Override
    public void applyTableChanges(TableIdentifier tableIdentifier, List<TableChange> tableChanges) {
        // The list of changes is handed over as one call. Splitting it into several calls would
        // change how many requests the delegate sees.
        lakeBaseOperation.applyTableChanges(tableIdentifier, tableChanges);
    }

    @Override
    public LakeTransaction createTableTxn(TableIdentifier tableIdentifier) {
        // Returns the delegate's transaction object directly; this class keeps no reference to it.
        return lakeBaseOperation.createTableTxn(tableIdentifier);
    }
}
