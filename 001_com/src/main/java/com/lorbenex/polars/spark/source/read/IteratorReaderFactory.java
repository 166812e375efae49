/*
 * Reader factory for key-addressed block iterators that only supports columnar reads. Each
 * partition gets an IteratorBatchReader built from the same key and schema, and asking for a row
 * reader throws.
 */
package com.lorbenex.polars.spark.source.read;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.read.InputPartition;
import org.apache.spark.sql.connector.read.PartitionReader;
import org.apache.spark.sql.connector.read.PartitionReaderFactory;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.vectorized.ColumnarBatch;

class IteratorReaderFactory implements PartitionReaderFactory {
    private final String key;
    private final StructType schema;

    IteratorReaderFactory(String key, StructType schema) {
        this.key = key;
        this.schema = schema;
    }

    @Override
    public boolean supportColumnarReads(InputPartition inputPartition) {
        // Returning true for every partition makes Spark use createColumnarReader, so the
        // row-based createReader below is not called.
        return true;
    }

    @Override
    public PartitionReader<ColumnarBatch> createColumnarReader(InputPartition inputPartition) {
        return new IteratorBatchReader(key, schema);
    }

    @Override
    public PartitionReader<InternalRow> createReader(InputPartition inputPartition) {
        throw new UnsupportedOperationException();
    }
}
