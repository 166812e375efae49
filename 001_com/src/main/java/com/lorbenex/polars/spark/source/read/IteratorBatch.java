/*
 * Batch over a block iterator registered under a string key, planned as a single partition with no
 * preferred locations. The reader factory receives the same key and schema, so its reader can look
 * the handler up by key.
 */
package com.lorbenex.polars.spark.source.read;

import java.io.Serializable;

import org.apache.spark.sql.connector.read.Batch;
import org.apache.spark.sql.connector.read.InputPartition;
import org.apache.spark.sql.connector.read.PartitionReaderFactory;
import org.apache.spark.sql.types.StructType;

class IteratorBatch implements Batch, Serializable {

    private final String key;
    private final StructType schema;

    IteratorBatch(String key, StructType schema) {
        this.key = key;
        this.schema = schema;
    }

    @Override
    public InputPartition[] planInputPartitions() {
        // Exactly one partition, so one reader reads all blocks in order.
        return new InputPartition[]{new InputPartition() {
            @Override
            public String[] preferredLocations() {
                return new String[0];
            }
        }};
    }

    @Override
    public PartitionReaderFactory createReaderFactory() {
        return new IteratorReaderFactory(key, schema);
    }
}
