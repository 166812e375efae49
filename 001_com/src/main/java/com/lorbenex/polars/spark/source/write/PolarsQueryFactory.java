/*
 * Hands the rows of each Spark task to a SafeBlockPipeline taken from the options instead of
 * writing them to a table. Each writer buffers rows in a SimpleAccumulation built from the Spark
 * schema and puts each finished block on the pipeline with a bounded number of timed attempts,
 * failing with IOException when none succeeds. commit flushes the remaining rows the same way.
 * close removes the context and pipeline kept under the task name and always marks the producer
 * finished.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.execution.TaskOuterProgram;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.util.ContextResourceMap;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.write.DataWriter;
import org.apache.spark.sql.connector.write.DataWriterFactory;
import org.apache.spark.sql.connector.write.WriterCommitMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsQueryFactory implements DataWriterFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsQueryFactory.class);

    private final PolarsOptions options;

    public PolarsQueryFactory(PolarsOptions options) {

        this.options = options;
    }


    @Override
    public DataWriter<InternalRow> createWriter(int partitionId, long taskId) {
        // Partition and task ids are ignored, so every writer from this factory shares the
        // options, pipeline and task name.
        return new PolarsQueryWriter(this.options);
    }



    private static class PolarsQueryWriter implements DataWriter<InternalRow> {

        private final long txnId;
        private final String tablespace;
        private final String tableName;
        private final String taskName;
        private final Accumulation accumulation;
        private final SafeBlockPipeline pipeline;

        PolarsQueryWriter(PolarsOptions options) {
            this.tablespace = options.getTableSpace();
            this.tableName = options.getTableName();
            this.taskName = options.getTaskName();
            this.txnId = options.getTxnId();
            this.pipeline = options.getPipeline();

            // Column types come from converting the Spark schema, and the fillers index that same
            // schema by position, so types and schema fields stay aligned.
            this.accumulation = new SimpleAccumulation(Arrays.stream(TypeUtil.covert(options.getSchema())).map(col -> col.type).toArray(FieldType[]::new), options);
        }

        @Override
        public void write(InternalRow record) throws IOException {
            accumulation.put(record);
            if (accumulation.isFull()) {
                Block block = accumulation.build();
                // Up to RETRY_TIME attempts are made, each waiting 10 milliseconds for room. The
                // accumulation has already been reset by build().
                for (int i = 0; i < TaskOuterProgram.RETRY_TIME; i++) {
                    // Each attempt waits up to 10 ms, so with five attempts a block that never
                    // fits fails after about 50 ms.
                    boolean success = this.pipeline.put(Optional.of(block), 10, TimeUnit.MILLISECONDS);
                    if (success) {
                        return;
                    }
                }
                // The built block is not kept for a later retry; throwing fails the task.
                LOGGER.error("task:[" + taskName + "], producer try put data overtime");
                throw new IOException("task:[" + taskName + "], producer try put data overtime");
            }
        }

        @Override
        public WriterCommitMessage commit() throws IOException {
            // Uses the same retry as write(); the commit message is returned only after the last
            // block is accepted.
            if (!accumulation.isEmpty()) {
                Block block = accumulation.build();
                for (int i = 0; i < TaskOuterProgram.RETRY_TIME; i++) {
                    boolean success = this.pipeline.put(Optional.of(block), 10, TimeUnit.MILLISECONDS);
                    if (success) {
                        LOGGER.info("spark commit log. txnId:{}, {}.{} commit success", this.txnId, this.tablespace, this.tableName);
                        return new PolarsWriterCommitMessage(String.format("spark commit log. txnId:%d, %s.%s commit success", this.txnId, this.tablespace, this.tableName));
                    }
                }
                LOGGER.error("task:[" + taskName + "], producer try put data overtime");
                throw new IOException("task:[" + taskName + "], producer try put data overtime");
            }
            // Reached when no rows remain since the last full block, so nothing is put.
            LOGGER.info("spark commit log. txnId:{}, {}.{} commit success", this.txnId, this.tablespace, this.tableName);
            return new PolarsWriterCommitMessage(String.format("spark commit log. txnId:%d, %s.%s commit success", this.txnId, this.tablespace, this.tableName));
        }

        @Override
        public void abort() throws IOException {
            LOGGER.error("spark abort log. txnId:{}, {}.{} write failed", this.txnId, this.tablespace, this.tableName);
        }

        @Override
        public void close() throws IOException {
            try {
                // The context is closed only if one is still registered under the task name.
                Optional<Context> exists = ContextResourceMap.removeExists(taskName);
                if (exists.isPresent()) {
                    exists.get().close();
                }
                ContextResourceMap.removeExistsPipeline(taskName);
            } catch (IOException e) {
                LOGGER.error("closing task:{} got error", taskName, e);
            } finally {
                // Placed in finally so the producer is marked finished even when closing the
                // context throws.
                this.pipeline.finishProducer();
            }
        }
    }
}
