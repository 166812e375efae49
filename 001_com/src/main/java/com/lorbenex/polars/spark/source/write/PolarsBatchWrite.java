/*
 * Spark BatchWrite that picks the per-task writer factory from the write mode in the options; the
 * driver-side commit and abort take no action.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.spark.source.PolarsOptions;

import org.apache.spark.sql.connector.write.BatchWrite;
import org.apache.spark.sql.connector.write.DataWriterFactory;
import org.apache.spark.sql.connector.write.PhysicalWriteInfo;
import org.apache.spark.sql.connector.write.WriterCommitMessage;

public class PolarsBatchWrite implements BatchWrite {
    private final PolarsOptions options;

    public PolarsBatchWrite(PolarsOptions options) {
        this.options = options;
    }

    @Override
    public DataWriterFactory createBatchWriterFactory(PhysicalWriteInfo info) {
        // Modes are tested in the order normal, aurora, query, so the first one that is true wins;
        // options that match none of them fail with UnsupportedOperationException.
        if (options.isNormal()) {
            return new PolarsWriterFactory(options);
        } else if (options.isAurora()) {
            return new PolarsAuroraWriterFactory(options);
        } else if (options.isQuery()) {
            return new PolarsQueryFactory(options);
        }
        throw new UnsupportedOperationException("iterator");
    }

    @Override
    public void commit(WriterCommitMessage[] messages) {

    }

    @Override
    public void abort(WriterCommitMessage[] messages) {

    }
}
