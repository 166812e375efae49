/*
 * Gives each Spark write task its own PolarsDataWriter over the shared options; partition and task
 * ids are unused, so all writers target the same table and transaction.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.spark.source.PolarsOptions;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.write.DataWriter;
import org.apache.spark.sql.connector.write.DataWriterFactory;

public class PolarsWriterFactory implements DataWriterFactory {

    private final PolarsOptions options;

    public PolarsWriterFactory(PolarsOptions options) {
        this.options = options;
    }

    @Override
    public DataWriter<InternalRow> createWriter(int partitionId, long taskId) {
        return new PolarsDataWriter(this.options);
    }
}
