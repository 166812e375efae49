/*
 * Builds SnapTable metadata for data lake tables, either from a plain column list or from one
 * snapshot of an Iceberg table. The Iceberg path goes from createSnapTableFromIceberg, which
 * checks the name and loads the table, to createSnapTableByIcebergTable, which converts that
 * snapshot's columns, to the full createSnapTable overload that fills the builder.
 */
package com.lorbenex.polars.lake.data.utils;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.iceberg.Schema;
import org.apache.iceberg.Snapshot;
import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.types.Types;

public class SnapTableUtils {

    /**
     * Same as the full overload, with the tablespace fixed to "default_ts".
     */
    public static SnapTable createSnapTable(String tableName, SnapTable.SnapType snapType, String snapTableId, long version, long creationTime, String schemaName, List<Variable> columnList) {
        return createSnapTable(tableName, snapType, snapTableId, version, creationTime, "default_ts", schemaName, columnList);
    }

    public static SnapTable createSnapTable(String tableName, SnapTable.SnapType snapType, String snapTableId, long version, long creationTime, String tableSpace, String schemaName, List<Variable> columnList) {
        SnapTable.Builder builder = SnapTable.builder()
                .uuidSimple(snapTableId)
                .name(tableName)
                .setTableType(SnapTable.TableType.DATA_LAKE)
                .setStorageType(StorageType.DATA_LAKE)
                .setSnapType(snapType)
                .tablespace(tableSpace)
                .setSchemaName(schemaName)
                .setCreateTimestamp(creationTime)
                .version(version);
        // With no columns, one NULL-typed column named "empty" is added, so the builder always
        // gets at least one column.
        if (columnList.isEmpty()) {
            builder.column("empty", DataTypes.NULL);
        } else {
            columnList.forEach(columnInfo -> builder.column(columnInfo.getName(), columnInfo.getFieldType()));
        }
        return builder.build();
    }

    public static SnapTable createSnapTableByIcebergTable(Table table, long version, String polarsTableName) {
        // version is used as an Iceberg snapshot id; a null result means the table has no such
        // snapshot, and the check below then fails with the message.
        Snapshot snapshot = table.snapshot(version);
        Preconditions.checkArgument(snapshot != null, "Can't find version : %s in table :%s , polars table name : %s", version, table.name(), polarsTableName);
        // Each snapshot records the id of the schema it was written with, so a past version is
        // described with the columns it had then.
        Schema schema = table.schemas().get(snapshot.schemaId());
        Preconditions.checkArgument(schema != null, "Can't find schema in table : %s, version : %s, polars table name : %s", table.name(), version, polarsTableName);

        List<Variable> columnInfos = new ArrayList<>();

        for (Types.NestedField field : schema.columns()) {
            DataType dataType = DataTypeConvertor.convertIcebergType2DataType(field.type());
            // Optional Iceberg fields may hold nulls, so their converted type is wrapped as
            // nullable, while required fields keep the plain type.
            if (field.isOptional()) {
                dataType = DataTypes.createNullable(dataType);
            }
            columnInfos.add(ColumnInfo.column(field.name(), dataType));
        }

        // The polars name doubles as the snap table id, and the snapshot's commit time in
        // milliseconds becomes the creation time.
        return SnapTableUtils.createSnapTable(
                polarsTableName,
                SnapTable.SnapType.BLOCK_MODIFIED,
                polarsTableName,
                version,
                snapshot.timestampMillis(),
                "data_lake_schema",
                columnInfos
        );
    }

    public static SnapTable createSnapTableFromIceberg(Catalog catalog, String polarsName, long version) {
        // polars name is expected as "catalog.namespace.table"
        String[] icebergTableIdentity = polarsName.split("\\.");
        Preconditions.checkArgument(icebergTableIdentity.length == 3, "The table name : %s does not meet the data lake specifications", polarsName);
        Preconditions.checkArgument(icebergTableIdentity[0].equals(catalog.name()), "The table : %s does not meet the catalog name : %s", polarsName, catalog.name());

        return createSnapTableByIcebergTable(catalog.loadTable(TableIdentifier.of(Namespace.of(icebergTableIdentity[1]), icebergTableIdentity[2])), version, polarsName);
    }
}
