/*
 * Spark DataSource V2 table for polars data that hands one PolarsOptions instance to both its scan
 * builder and its write builder. Its name and schema come from required options, so TableSpace,
 * TableName and Schema have to be present or those calls throw.
 */
package com.lorbenex.polars.spark.source;

import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spark.source.read.PolarsTableScanBuilder;
import com.lorbenex.polars.spark.source.write.PolarsWriteBuilder;

import java.util.Set;

import org.apache.spark.sql.connector.catalog.SupportsRead;
import org.apache.spark.sql.connector.catalog.SupportsWrite;
import org.apache.spark.sql.connector.catalog.Table;
import org.apache.spark.sql.connector.catalog.TableCapability;
import org.apache.spark.sql.connector.read.ScanBuilder;
import org.apache.spark.sql.connector.write.LogicalWriteInfo;
import org.apache.spark.sql.connector.write.WriteBuilder;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.util.CaseInsensitiveStringMap;

public class PolarsTable implements Table, SupportsRead, SupportsWrite {

    /**
     * Shared by reference with every scan and write builder created from this table; it is not
     * cloned here.
     */
    private final PolarsOptions options;

    public PolarsTable(PolarsOptions options) {
        this.options = options;
    }

    @Override
    public ScanBuilder newScanBuilder(CaseInsensitiveStringMap scanOptions) {
        // Per-scan options from Spark are ignored; only the options given at construction reach
        // the scan builder.
        return new PolarsTableScanBuilder(options);
    }

    @Override
    public String name() {
        return options.getTableSpace() + "." + options.getTableName();
    }

    @Override
    public StructType schema() {
        // Parsed from the stored schema string on every call, so each call builds a new
        // StructType.
        return options.getSchema();
    }

    @Override
    public Set<TableCapability> capabilities() {
        // Declares batch read, batch write and truncate; streaming reads and writes are not
        // declared.
        return ImmutableSet.of(TableCapability.BATCH_READ, TableCapability.BATCH_WRITE, TableCapability.TRUNCATE);
    }

    @Override
    public WriteBuilder newWriteBuilder(LogicalWriteInfo info) {
        return new PolarsWriteBuilder(options);
    }

}
