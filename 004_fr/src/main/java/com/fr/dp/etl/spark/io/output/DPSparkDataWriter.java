package com.fr.dp.etl.spark.io.output;

import com.fr.dp.etl.spark.ETLDataExchangerPool;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.integration.core.record.CommonRecordSender;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.write.DataWriter;
import org.apache.spark.sql.connector.write.WriterCommitMessage;
import org.apache.spark.sql.types.StructType;

/**
 * Turns each row into a record for the sender registered under the name. Commit flushes what is
 * buffered; terminating the stream is left to the sender's owner.
 */
public class DPSparkDataWriter implements DataWriter<InternalRow> {

    private final StructType schema;
    private final CommonRecordSender sender;

    public DPSparkDataWriter(String name, StructType schema) {
        this.schema = schema;
        this.sender = ETLDataExchangerPool.POOL.getSender(name);
    }

    @Override
    public void write(InternalRow row) {
        sender.sendToWriter(SparkDataTypeUtils.row2Record(row, schema));
    }

    @Override
    public WriterCommitMessage commit() {
        sender.flush();
        return new DPSparkWriterCommitMessage();
    }

    @Override
    public void abort() {
    }

    @Override
    public void close() {
    }
}
