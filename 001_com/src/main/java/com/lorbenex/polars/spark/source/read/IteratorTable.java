/*
 * Read-only Spark table over a block iterator registered under a key, and the key also serves as
 * the table name. newScanBuilder checks the registered handler and uses IteratorScanBuilderV2 when
 * it exposes block metadata, otherwise IteratorScanBuilder.
 */
package com.lorbenex.polars.spark.source.read;

import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spark.util.BlockHandlerResourceMap;

import java.util.Set;

import org.apache.spark.sql.connector.catalog.SupportsRead;
import org.apache.spark.sql.connector.catalog.Table;
import org.apache.spark.sql.connector.catalog.TableCapability;
import org.apache.spark.sql.connector.read.ScanBuilder;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.util.CaseInsensitiveStringMap;

class IteratorTable implements Table, SupportsRead {

    private final String key;
    private final StructType schema;

    IteratorTable(String key, StructType schema) {
        this.key = key;
        this.schema = schema;
    }

    @Override
    public ScanBuilder newScanBuilder(CaseInsensitiveStringMap options) {
        // The handler has to be in BlockHandlerResourceMap when Spark asks for a scan builder, and
        // the metadata check runs again for each new builder.
        return BlockHandlerResourceMap.get(key).getBlockMeta().isPresent() ? new IteratorScanBuilderV2(key, schema)
                : new IteratorScanBuilder(key, schema);
    }

    @Override
    public String name() {
        return key;
    }

    @Override
    public StructType schema() {
        return schema;
    }

    @Override
    public Set<TableCapability> capabilities() {
        // Batch read only; no write capability is declared.
        return ImmutableSet.of(TableCapability.BATCH_READ);
    }

}
