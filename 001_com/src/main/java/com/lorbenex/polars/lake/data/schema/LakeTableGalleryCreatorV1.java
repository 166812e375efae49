/*
 * Same lookup and gallery construction as LakeTableGalleryCreator, but each snapshot entry is
 * named only by the table name, not by the full identifier string. A catalog is chosen by the
 * identifier's table space name, and the Iceberg table is loaded from a one-level namespace built
 * from the schema name. A missing catalog fails a precondition, and a missing table yields an
 * empty Optional. The gallery holds the version-0 CREATION entry, plus a BLOCK_OVERLAP entry for
 * the current snapshot when the table has history.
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

/**
 * 此处建表的时候默认分配了两个快照,一个默认快照0,一个使用最新快照，
 * 用快照0用来在建table的时候指定字段和元信息,因为不需要读取这个快照
 */
public class LakeTableGalleryCreatorV1 {
    /**
     * Resolves a table space name to an optional catalog; empty means the name is unknown.
     */
    private final Function<String, Optional<Catalog>> catalogManagerSupplier;
    public LakeTableGalleryCreatorV1(Function<String, Optional<Catalog>> catalogManagerSupplier) {
        this.catalogManagerSupplier = catalogManagerSupplier;
    }

    public Optional<TableGallery> get(String schemaName, TableIdentifier lakeTableIdentity) {
        Optional<Catalog> catalog = catalogManagerSupplier.apply(lakeTableIdentity.getTableSpaceName());
        // A missing catalog raises a precondition failure here instead of returning empty, unlike
        // a missing table.
        Preconditions.checkArgument(catalog.isPresent(), "can't find catalog : " + lakeTableIdentity.getTableSpaceName());
        Table table = null;
        try {
            table = catalog.get().loadTable(org.apache.iceberg.catalog.TableIdentifier.of(Namespace.of(lakeTableIdentity.getSchemaName()), lakeTableIdentity.getTableName()));
        } catch (NoSuchTableException e) {
            // NoSuchTableException is the only load failure turned into an empty result; other
            // exceptions propagate.
            return Optional.empty();
        }
        // Only the bare table name is passed on, so two tables with the same name in different
        // schemas produce entries with the same name.
        return Optional.of(createTableGallery(schemaName, table, lakeTableIdentity.getTableName()));
    }

    private TableGallery createTableGallery(String schemaName, Table table, String polarsTableName) {
        // Columns are converted from the Iceberg schema once, and both entries share this list.
        List<Variable> infos = Arrays.stream(DataTypeConvertor.convertIcebergSchema2ColumnMeta(table.schema()))
                .map(meta -> ColumnInfo.column(meta.getName(), meta.getFieldType()))
                .collect(Collectors.toList());
        // v 0版本用来定义字段,v1用来建表并且读取
        long createVersion = 0;
        // Version 0 and timestamp 0 mark this entry as the field-definition snapshot, whatever the
        // table's real snapshots are.
        SnapTable createTable = SnapTableUtils.createSnapTable(polarsTableName, SnapTable.SnapType.CREATION,
                polarsTableName, createVersion, 0, schemaName, infos);

        // Iceberg returns a null currentSnapshot for a table with no history, so the check keeps
        // snapshotId and timestampMillis from being read on null.
        if (!table.history().isEmpty()) {
            Snapshot snapshot = table.currentSnapshot();
            // The real entry's version is the Iceberg snapshot id, so for a table whose current
            // snapshot id is 8123, the gallery holds versions 0 and 8123.
            SnapTable realTable = SnapTableUtils.createSnapTable(polarsTableName,SnapTable.SnapType.BLOCK_OVERLAP,
                    polarsTableName, snapshot.snapshotId(), snapshot.timestampMillis(), schemaName, infos);
            return new TableGallery(Arrays.asList(createTable, realTable));

        }
        return new TableGallery(Collections.singletonList(createTable));
    }
}
