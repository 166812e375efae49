/*
 * Spark may call pruneColumns before build; build then passes the full schema, the pruned schema
 * and the "name" and "preview" options to a new DPSparkScan.
 */
package com.fr.dp.etl.spark.io.input;

import com.fr.dp.etl.conf.DBOption;

import org.apache.spark.sql.connector.read.Scan;
import org.apache.spark.sql.connector.read.ScanBuilder;
import org.apache.spark.sql.connector.read.SupportsPushDownRequiredColumns;
import org.apache.spark.sql.types.StructType;

/**
 * Builds the scan of a DPSparkTable. Spark may narrow the read to the columns a query needs.
 */
public class DPSparkScanBuilder implements ScanBuilder, SupportsPushDownRequiredColumns {

    private final StructType schema;
    private final DBOption dbOption;
    private StructType requiredSchema;

    public DPSparkScanBuilder(StructType schema, DBOption dbOption) {
        this.schema = schema;
        this.dbOption = dbOption;
        // Starts as the full schema, so without pruning every column is read.
        this.requiredSchema = schema;
    }

    @Override
    public void pruneColumns(StructType requiredSchema) {
        this.requiredSchema = requiredSchema;
    }

    @Override
    public Scan build() {
        // With no "preview" option the flag is false, and rows come from the exchanger pool
        // instead of the preview cache.
        return new DPSparkScan(schema, requiredSchema, dbOption.getValue("name"), dbOption.getBoolean("preview", false));
    }
}
