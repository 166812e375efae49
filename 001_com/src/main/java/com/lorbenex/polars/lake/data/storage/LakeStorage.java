/*
 * Storage backend for data-lake tables that supports reading snapshots as block streams and
 * appending through a column-aware output stream; every other `Storage` operation throws
 * `UnsupportedOperationException`. Each supported call turns the polars table name into a catalog
 * name and an Iceberg `TableIdentifier`, then looks that catalog up in the `CatalogManager`. If
 * the catalog is absent, the call fails its argument check. The read paths merge this storage's
 * options with the per-call properties and decide whether only row counts are needed.
 */
package com.lorbenex.polars.lake.data.storage;

import com.lorbenex.polars.block.operator.TableRowScanOperator;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.TableIdentifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LakeStorage implements Storage {

    private static final Logger LOGGER = LoggerFactory.getLogger(LakeStorage.class);

    private final CatalogManager catalogManager;

    private final ReaderType readerType;

    private final TableIdentity tableIdentity;

    /**
     * Holds the `lakeDbName` and `lakeSchemaName` overrides for name resolution and may hold the
     * row-count flag. The constructor stores the map as given.
     */
    private final Map<String, String> options;

    public LakeStorage(CatalogManager catalogManager, TableIdentity tableIdentity, ReaderType readerType, Map<String, String> options) {
        this.catalogManager = catalogManager;
        this.readerType = readerType;
        this.tableIdentity = tableIdentity;
        this.options = options;
    }

    public LakeStorage(CatalogManager catalogManager, TableIdentity tableIdentity, ReaderType readerType) {
        // Starts with empty options, so names are resolved by splitting the table name unless
        // per-call properties supply both overrides.
        this(catalogManager, tableIdentity, readerType, new HashMap<>(1));
    }


    @Override
    public BlockOutputStream createOutputStream(long taskId) throws IOException {
        // Writing needs the column layout, so only the overload that takes columns is supported.
        throw new UnsupportedOperationException("Data lake can't support write without column info");
    }

    @Override
    public BlockOutputStream createOutputStream(long transactionId, Column[] columns) throws IOException {
        // Name resolution here uses only this storage's options. The passed columns and
        // transaction id are not used, because the output stream takes its columns from the table
        // schema.
        Pair<String, TableIdentifier> dbNameAndTableIdentifier = trans2IcebergTableIdentify(tableIdentity.name, options);
        Optional<Catalog> catalog = catalogManager.getCatalog(dbNameAndTableIdentifier.getKey());
        Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + dbNameAndTableIdentifier.getKey());
        return new LakeBlockOutputStream(catalog.get(), dbNameAndTableIdentifier.getValue(), tableIdentity.tableSpace);
    }

    @Override
    public BlockInputStream createInputStream(long taskId, Column[] columns, int id) throws IOException {
        // Reads without a snapshot identity are rejected; only the snapshot-based overloads below
        // return a stream.
        throw new UnsupportedOperationException("Data lake can't support write");
    }

    @Override
    public BlockInputStream createInputStream(long taskId, String resourceId, long[] waitingIds, Column[] readColumns, int id) throws IOException {
        throw new UnsupportedOperationException("Data lake can't support write");
    }

    @Override
    public BlockInputStream createInputStream(long taskId, SnapTableIdentity tableIdentity, BlockIdSquare idSquare,
                                              Column[] columns, DataSourceExpression expression, Map<String, String> properties,
                                              BlockInputOptions inputOptions) throws IOException {
        // Options go in first and properties second, so a key present in both ends up with the
        // property's value.
        Map<String, String> finalConfig = new HashMap<>();
        finalConfig.putAll(options);
        finalConfig.putAll(properties);
        Pair<String, TableIdentifier> dbNameAndTableIdentifier = trans2IcebergTableIdentify(tableIdentity.name, finalConfig);
        Optional<Catalog> catalog = catalogManager.getCatalog(dbNameAndTableIdentifier.getKey());
        Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + dbNameAndTableIdentifier.getKey());

        //没有列或指定的key为true时，只查询行数
        String isRowScan = finalConfig.get(TableRowScanOperator.IS_ONLY_READ_ROW_SIZE_KEY);
        // Count-only mode is on when no columns are requested or the flag key holds "true" in any
        // letter case. For example, columns of length 0 give true, and so does the value "TRUE"
        // with three columns.
        boolean onlyReadRows = (columns == null || columns.length == 0) || (isRowScan != null && isRowScan.equalsIgnoreCase("true"));
        // The stream is always built without a filter, and `taskId`, `idSquare` and `inputOptions`
        // do not shape it.
        Preconditions.checkState(expression == null, "lake unsupported expression");
        return new LakeBlockInputStream(columns,
                null,
                dbNameAndTableIdentifier.getValue(),
                tableIdentity.version,
                catalog.get(),
                readerType,
                Constants.BLOCK_ROW_SIZE,
                onlyReadRows);
    }

    /**
     * Reads like the method above, with a filter handed to the lake reader. The reader uses it to
     * skip data files and rows; callers still apply the filter to the blocks they get.
     */
    public BlockInputStream createInputStream(SnapTableIdentity tableIdentity, Column[] columns, RowExpression filter,
                                              Map<String, String> properties) {
        // Follows the same merge, name resolution and count-only rule as the overload above, but
        // it skips the expression check and passes the filter through.
        Map<String, String> finalConfig = new HashMap<>();
        finalConfig.putAll(options);
        finalConfig.putAll(properties);
        Pair<String, TableIdentifier> dbNameAndTableIdentifier = trans2IcebergTableIdentify(tableIdentity.name, finalConfig);
        Optional<Catalog> catalog = catalogManager.getCatalog(dbNameAndTableIdentifier.getKey());
        Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + dbNameAndTableIdentifier.getKey());
        String isRowScan = finalConfig.get(TableRowScanOperator.IS_ONLY_READ_ROW_SIZE_KEY);
        boolean onlyReadRows = (columns == null || columns.length == 0) || (isRowScan != null && isRowScan.equalsIgnoreCase("true"));
        return new LakeBlockInputStream(columns,
                filter,
                dbNameAndTableIdentifier.getValue(),
                tableIdentity.version,
                catalog.get(),
                readerType,
                Constants.BLOCK_ROW_SIZE,
                onlyReadRows);
    }

    /**
     * When both `lakeDbName` and `lakeSchemaName` are set, they give the catalog key and the
     * namespace, and `tableName` is used whole as the table name. Otherwise the name must split
     * into exactly three dot-separated parts. For example, "cat.sch.tbl" gives ("cat", sch.tbl).
     * "a.b" and "a.b.c.d" throw `IllegalArgumentException`, and so does "a.b.", because `split`
     * drops the trailing empty part.
     */
    private Pair<String, TableIdentifier> trans2IcebergTableIdentify(String tableName, Map<String, String> properties) {
        String dbName = properties.get("lakeDbName");
        String schemaName = properties.get("lakeSchemaName");
        if (schemaName == null || dbName == null) {
            String[] nameSpace = tableName.split("\\.");
            if (nameSpace.length != 3) {
                throw new IllegalArgumentException("Can't support lake table name : " + tableName);
            }
            return Pair.create(nameSpace[0], TableIdentifier.of(Namespace.of(nameSpace[1]), nameSpace[2]));
        } else {
            return Pair.create(dbName, TableIdentifier.of(Namespace.of(schemaName), tableName));
        }
    }

    /**
     * Field types, GC, export and reconstruction have no lake implementation and always throw.
     */
    @Override
    public FieldType[] getFieldTypes() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockCleaner openGC(String resourceId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] export() throws MetadataStorageManagerException {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<XPath> reconstruction() {
        throw new UnsupportedOperationException();
    }
}
