/*
 * Scan over a key-addressed block iterator that reports the given schema unchanged and converts to
 * an IteratorBatch. The class also implements Batch, but its own createReaderFactory throws, so
 * reading goes through toBatch().
 */
package com.lorbenex.polars.spark.source.read;

import org.apache.spark.sql.connector.read.Batch;
import org.apache.spark.sql.connector.read.InputPartition;
import org.apache.spark.sql.connector.read.PartitionReaderFactory;
import org.apache.spark.sql.connector.read.Scan;
import org.apache.spark.sql.types.StructType;

class IteratorScan implements Scan, Batch {

    private final String key;
    private final StructType schema;

    IteratorScan(String key, StructType schema) {
        this.key = key;
        this.schema = schema;
    }

    @Override
    public InputPartition[] planInputPartitions() {
        // Single partition with no preferred locations, the same plan IteratorBatch returns.
        return new InputPartition[]{new InputPartition() {
            @Override
            public String[] preferredLocations() {
                return new String[0];
            }
        }};
    }

    @Override
    public Batch toBatch() {
        return new IteratorBatch(key, schema);
    }

    @Override
    public PartitionReaderFactory createReaderFactory() {
        throw new UnsupportedOperationException();
    }

    @Override
    public StructType readSchema() {
        // No column pruning: the read schema is always the schema passed in.
        return schema;
    }

}
