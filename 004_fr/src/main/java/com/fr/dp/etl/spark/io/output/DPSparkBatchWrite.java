package com.fr.dp.etl.spark.io.output;

import org.apache.spark.sql.connector.write.BatchWrite;
import org.apache.spark.sql.connector.write.DataWriterFactory;
import org.apache.spark.sql.connector.write.PhysicalWriteInfo;
import org.apache.spark.sql.connector.write.WriterCommitMessage;
import org.apache.spark.sql.types.StructType;

/**
 * The records go straight to the sender while tasks run, so the job commit has nothing left to
 * do.
 */
public class DPSparkBatchWrite implements BatchWrite {

    private final String name;
    private final StructType schema;

    public DPSparkBatchWrite(String name, StructType schema) {
        this.name = name;
        this.schema = schema;
    }

    @Override
    public DataWriterFactory createBatchWriterFactory(PhysicalWriteInfo info) {
        return new DPSparkDataWriterFactory(name, schema);
    }

    @Override
    public void commit(WriterCommitMessage[] messages) {
    }

    @Override
    public void abort(WriterCommitMessage[] messages) {
    }
}
