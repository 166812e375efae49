/*
 * One object acts as both the Scan and its Batch: toBatch returns itself, so partition planning
 * and reader-factory creation use the same schemas, name and preview flag that DPSparkScanBuilder
 * passed in.
 */
package com.fr.dp.etl.spark.io.input;

import org.apache.spark.sql.connector.read.Batch;
import org.apache.spark.sql.connector.read.InputPartition;
import org.apache.spark.sql.connector.read.PartitionReaderFactory;
import org.apache.spark.sql.connector.read.Scan;
import org.apache.spark.sql.types.StructType;

/**
 * A batch scan with one partition: the records of a name come from a single source that can be
 * read only once.
 */
public class DPSparkScan implements Scan, Batch {

    private final StructType schema;
    private final StructType readSchema;
    private final String name;
    private final boolean preview;

    public DPSparkScan(StructType schema, StructType readSchema, String name, boolean preview) {
        this.schema = schema;
        this.readSchema = readSchema;
        this.name = name;
        this.preview = preview;
    }

    @Override
    public StructType readSchema() {
        return readSchema;
    }

    @Override
    public Batch toBatch() {
        return this;
    }

    @Override
    public InputPartition[] planInputPartitions() {
        // Exactly one partition carries the name, so a single task reads every record for it.
        return new InputPartition[]{new DPSparkInputPartition(name)};
    }

    @Override
    public PartitionReaderFactory createReaderFactory() {
        return new DPSparkPartitionReaderFactory(schema, readSchema, preview);
    }
}
