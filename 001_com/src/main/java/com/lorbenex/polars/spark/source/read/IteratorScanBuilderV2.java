package com.lorbenex.polars.spark.source.read;

import org.apache.spark.sql.connector.read.Scan;
import org.apache.spark.sql.connector.read.ScanBuilder;
import org.apache.spark.sql.connector.read.SupportsPushDownRequiredColumns;
import org.apache.spark.sql.types.StructType;

/**
 * Scan builder for handlers with block meta: the reader picks columns by name, so only the
 * columns Spark asks for are read.
 */
class IteratorScanBuilderV2 implements ScanBuilder, SupportsPushDownRequiredColumns {

    private final String key;
    private StructType schema;

    IteratorScanBuilderV2(String key, StructType schema) {
        this.key = key;
        this.schema = schema;
    }

    @Override
    public void pruneColumns(StructType requiredSchema) {
        this.schema = requiredSchema;
    }

    @Override
    public Scan build() {
        return new IteratorScan(key, schema);
    }
}
