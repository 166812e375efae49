/*
 * Built on the driver by DPSparkScan and serialized for the tasks. The column index map is
 * computed once in the constructor, and createReader gives each partition a DPSparkPartitionReader
 * that shares that map and the preview flag.
 */
package com.fr.dp.etl.spark.io.input;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.read.InputPartition;
import org.apache.spark.sql.connector.read.PartitionReader;
import org.apache.spark.sql.connector.read.PartitionReaderFactory;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;

/**
 * Maps each column of the read schema to its position in the records, which follow the full
 * schema.
 */
public class DPSparkPartitionReaderFactory implements PartitionReaderFactory {

    private static final long serialVersionUID = 1L;

    private final StructType readSchema;
    private final int[] columnsIndex;
    private final boolean preview;

    public DPSparkPartitionReaderFactory(StructType schema, StructType readSchema, boolean preview) {
        this.readSchema = readSchema;
        this.preview = preview;
        StructField[] fields = readSchema.fields();
        this.columnsIndex = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Example: with full schema (a, b, c) and read schema (c, a), columnsIndex becomes [2,
            // 0]. fieldIndex throws IllegalArgumentException if a read column is missing from the
            // full schema.
            columnsIndex[i] = schema.fieldIndex(fields[i].name());
        }
    }

    @Override
    public PartitionReader<InternalRow> createReader(InputPartition partition) {
        String name = ((DPSparkInputPartition) partition).getName();
        return new DPSparkPartitionReader(name, preview, columnsIndex, readSchema.fields());
    }
}
