/*
 * Writer factory that PolarsBatchWrite returns for Aurora options; it records the table space and
 * table name from the options, and createWriter throws UnsupportedOperationException for every
 * partition and task.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.spark.source.PolarsOptions;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.write.DataWriter;
import org.apache.spark.sql.connector.write.DataWriterFactory;

public class PolarsAuroraWriterFactory implements DataWriterFactory {
    private final String tablespace;
    private final String tableName;
    public PolarsAuroraWriterFactory(PolarsOptions options) {
        this.tablespace = options.getTableSpace();
        this.tableName = options.getTableName();
    }
    @Override
    public DataWriter<InternalRow> createWriter(int partitionId, long taskId) {
        throw new UnsupportedOperationException();
    }
}
