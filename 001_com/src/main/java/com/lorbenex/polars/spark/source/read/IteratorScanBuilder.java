/*
 * Builds an IteratorScan from a key and schema, with no filter or column pushdown.
 */
package com.lorbenex.polars.spark.source.read;

import org.apache.spark.sql.connector.read.Scan;
import org.apache.spark.sql.connector.read.ScanBuilder;
import org.apache.spark.sql.types.StructType;

class IteratorScanBuilder implements ScanBuilder {

    private final String key;
    private final StructType schema;

    IteratorScanBuilder(String key, StructType schema) {
        this.key = key;
        this.schema = schema;
    }

    @Override
    public Scan build() {
        return new IteratorScan(key, schema);
    }
}
