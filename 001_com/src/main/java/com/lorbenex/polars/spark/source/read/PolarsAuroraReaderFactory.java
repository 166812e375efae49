/*
 * Holds one table's space, schema name, table name and columns, and opens a batch reader for each
 * partition Spark asks for. supportColumnarReads is true for every partition, so Spark takes the
 * columnar path, and createReader, which throws, is not called on it.
 */
package com.lorbenex.polars.spark.source.read;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.read.InputPartition;
import org.apache.spark.sql.connector.read.PartitionReader;
import org.apache.spark.sql.connector.read.PartitionReaderFactory;
import org.apache.spark.sql.vectorized.ColumnarBatch;

/**
 * Makes columnar readers of one Aurora table; the row path is not offered.
 */
public class PolarsAuroraReaderFactory implements PartitionReaderFactory {
    private final String space;
    private final String schemaName;
    private final String name;
    private final String[] colNames;

    public PolarsAuroraReaderFactory(String space, String schemaName, String name, String[] colNames) {
        this.space = space;
        this.schemaName = schemaName;
        this.name = name;
        this.colNames = colNames;
    }

    @Override
    public boolean supportColumnarReads(InputPartition partition) {
        // True whatever the partition, so Spark calls createColumnarReader for all partitions.
        return true;
    }

    @Override
    public PartitionReader<ColumnarBatch> createColumnarReader(InputPartition partition) {
        // The reader is built from the factory's fields alone; the partition argument is not used.
        return new PolarsAuroraBatchReader(space, schemaName, name, colNames);
    }

    @Override
    public PartitionReader<InternalRow> createReader(InputPartition partition) {
        // Row reads are refused; this is reached only if Spark treats a partition as non-columnar.
        throw new UnsupportedOperationException();
    }
}
