/*
 * Static helpers over an Iceberg Catalog. They test whether a table exists, create a table with a
 * partition spec and properties, and change properties on an existing table in a single commit.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.lake.utils.ConvertIcebergUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.partition.PartitionField;

import java.util.Map;

import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.UpdateProperties;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.exceptions.NoSuchTableException;

public class IcebergTableUtils {
    public static boolean checkTableExisted(Catalog catalog, TableIdentifier tableIdentifier) {
        try {
            // Existence is tested by loading the table: NoSuchTableException means absent, and any
            // other catalog error propagates to the caller.
            Table table = catalog.loadTable(tableIdentifier);
            return table != null;
        } catch (NoSuchTableException e) {
            return false;
        }
    }

    public static void createLakeTable(Catalog catalog, TableIdentifier icebergIdentifier, Schema icebergSchema
            , PartitionField[] partitionFields, Map<String, String> tableConfig) {
        Catalog.TableBuilder tableBuilder = catalog.buildTable(icebergIdentifier, icebergSchema);
        // ConvertIcebergUtils builds the partition spec from the Iceberg schema and the given
        // partition fields, then the table is created with tableConfig as its properties.
        org.apache.iceberg.Table table = tableBuilder.withPartitionSpec(ConvertIcebergUtils.toPartitionSpec(icebergSchema, partitionFields)).withProperties(tableConfig).create();
        Preconditions.checkNotNull(table, "Create table failed with unknown error");
    }

    public static void updateTableProperty(Catalog catalog, TableIdentifier icebergIdentifier, Map<String, String> needChangeProperties) {
        Table table = catalog.loadTable(icebergIdentifier);
        // Every set call accumulates into one UpdateProperties that commits once, so all changes
        // apply together; an empty map commits without changes, and a missing table makes
        // loadTable throw NoSuchTableException.
        UpdateProperties updateProperties = table.updateProperties();
        for (Map.Entry<String, String> entry : needChangeProperties.entrySet()) {
            updateProperties = updateProperties.set(entry.getKey(), entry.getValue());
        }
        updateProperties.commit();
    }
}
