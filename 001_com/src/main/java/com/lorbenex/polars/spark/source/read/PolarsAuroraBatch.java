/*
 * Batch over an Aurora table, planned as one partition, whose reader factory gets the table space,
 * schema name, table name and requested column names. These values are copied out of PolarsOptions
 * in the constructor, so a missing TableSpace, TableName, SchemaName or Schema option fails when
 * the batch is built, not at read time.
 */
package com.lorbenex.polars.spark.source.read;

import com.lorbenex.polars.spark.source.PolarsOptions;

import java.io.Serializable;

import org.apache.spark.sql.connector.read.Batch;
import org.apache.spark.sql.connector.read.InputPartition;
import org.apache.spark.sql.connector.read.PartitionReaderFactory;

public class PolarsAuroraBatch implements Batch, Serializable {
    private final String space;
    private final String schemaName;
    private final String name;
    /**
     * Field names of the stored schema, in order; the reader projects the table columns with these
     * names in this order.
     */
    private final String[] colNames;

    public PolarsAuroraBatch(PolarsOptions options) {
        this.space = options.getTableSpace();
        this.name = options.getTableName();
        this.schemaName = options.getSchemaName();
        this.colNames = options.getSchema().fieldNames();
    }

    @Override
    public InputPartition[] planInputPartitions() {
        return new InputPartition[]{new InputPartition() {
            @Override
            public String[] preferredLocations() {
                return new String[0];
            }
        }};
    }

    @Override
    public PartitionReaderFactory createReaderFactory() {
        return new PolarsAuroraReaderFactory(space, schemaName, name, colNames);
    }

}
