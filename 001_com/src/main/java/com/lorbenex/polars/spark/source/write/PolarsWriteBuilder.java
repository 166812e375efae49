/*
 * Builds the batch write for these options; truncate() returns the same builder unchanged, so a
 * truncating write produces the same PolarsBatchWrite as a plain one.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.spark.source.PolarsOptions;

import org.apache.spark.sql.connector.write.BatchWrite;
import org.apache.spark.sql.connector.write.SupportsTruncate;
import org.apache.spark.sql.connector.write.WriteBuilder;

public class PolarsWriteBuilder implements SupportsTruncate {

    private final PolarsOptions options;

    public PolarsWriteBuilder(PolarsOptions options) {
        this.options = options;
    }

    @Override
    public BatchWrite buildForBatch() {
        return new PolarsBatchWrite(options);
    }

    @Override
    public WriteBuilder truncate() {
        return this;
    }
}
