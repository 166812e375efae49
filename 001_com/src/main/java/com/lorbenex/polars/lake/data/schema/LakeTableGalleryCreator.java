/*
 * Looks up an Iceberg table through a catalog chosen by table space name and turns it into a
 * TableGallery of snapshot descriptors. A CREATION entry at version 0 with timestamp 0 is always
 * present and carries the column list. When the table has history, a BLOCK_OVERLAP entry is added
 * for the current Iceberg snapshot id and timestamp. Each entry is named with the full
 * identifier's toString form.
 */
package com.lorbenex.polars.lake.data.schema;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.lake.data.utils.SnapTableUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.Variable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.iceberg.Snapshot;
import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.exceptions.NoSuchTableException;

public class LakeTableGalleryCreator {
    /**
     * Maps a table space name to its catalog; an empty result means no catalog is known for that
     * name.
     */
    private final Function<String, Optional<Catalog>> catalogManagerSupplier;
    public LakeTableGalleryCreator(Function<String, Optional<Catalog>> catalogManagerSupplier) {
        this.catalogManagerSupplier = catalogManagerSupplier;
    }

    public Optional<TableGallery> get(String schemaName, TableIdentifier lakeTableIdentity) {
        Optional<Catalog> catalog = catalogManagerSupplier.apply(lakeTableIdentity.getTableSpaceName());
        // An unknown catalog is a precondition failure, while an unknown table below gives an
        // empty result; the message string is built even when the check passes.
        Preconditions.checkArgument(catalog.isPresent(), "can't find catalog : " + lakeTableIdentity.getTableSpaceName());
        Table table = null;
        try {
            // Only the identifier's schema name (as a one-level namespace) and table name reach
            // Iceberg; the table space name serves only to pick the catalog.
            table = catalog.get().loadTable(org.apache.iceberg.catalog.TableIdentifier.of(Namespace.of(lakeTableIdentity.getSchemaName()), lakeTableIdentity.getTableName()));
        } catch (NoSuchTableException e) {
            return Optional.empty();
        }
        // The whole identifier's string form becomes the table name used in both snapshot entries.
        return Optional.of(createTableGallery(schemaName, table, lakeTableIdentity.toString()));
    }

    private TableGallery createTableGallery(String schemaName, Table table, String polarsTableName) {
        // The Iceberg schema is converted once, and the same column list is shared by both
        // entries.
        List<Variable> infos = Arrays.stream(DataTypeConvertor.convertIcebergSchema2ColumnMeta(table.schema()))
                .map(meta -> ColumnInfo.column(meta.getName(), meta.getFieldType()))
                .collect(Collectors.toList());
        // v 0版本用来定义字段,v1用来建表并且读取
        long createVersion = 0;
        SnapTable createTable = SnapTableUtils.createSnapTable(polarsTableName, SnapTable.SnapType.CREATION,
                polarsTableName, createVersion, 0, schemaName, infos);
        // An empty history means no snapshot has been committed, in which case Iceberg's
        // currentSnapshot would be null, so only the creation entry is returned.
        if (!table.history().isEmpty()) {
            Snapshot snapshot = table.currentSnapshot();
            SnapTable realTable = SnapTableUtils.createSnapTable(polarsTableName,SnapTable.SnapType.BLOCK_OVERLAP,
                    polarsTableName, snapshot.snapshotId(), snapshot.timestampMillis(), schemaName, infos);
            // The creation entry comes first, followed by the readable current snapshot.
            return new TableGallery(Arrays.asList(createTable, realTable));
        }
        return new TableGallery(Collections.singletonList(createTable));
    }
}
