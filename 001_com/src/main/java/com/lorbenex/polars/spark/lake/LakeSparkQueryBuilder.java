/*
 * save builds a block pipeline typed from the dataset schema, starts the stage, registers a cancel
 * listener and submits produce to the executor. It then returns the pipeline at once for the
 * caller to read. produce runs the Spark query under a random job group, turns the rows into
 * blocks of Constants.BLOCK_ROW_SIZE rows and puts each block with bounded retries. Every path
 * through produce ends by clearing the job group, closing the context and ending the task on stage
 * and job. save closes the context itself only when submission fails.
 */
package com.lorbenex.polars.spark.lake;

import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskExecutorBlockDataResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskOuterProgram;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.util.SparkData2BlockConverter;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.spark.SparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a lake SQL dataset and streams its rows, as blocks, into a pipeline the caller reads.
 */
public class LakeSparkQueryBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(LakeSparkQueryBuilder.class);

    private final PolarsThreadPoolExecutor service;
    private final Dataset<Row> dataset;
    private final ExecutionTask task;
    private final Stage stage;
    private final Context context;

    public LakeSparkQueryBuilder(PolarsThreadPoolExecutor service, Dataset<Row> dataset, ExecutionTask task, Stage stage, Context context) {
        this.service = service;
        this.dataset = dataset;
        this.task = task;
        this.stage = stage;
        this.context = context;
    }

    public TaskExecutorResult save() {
        Job job = task.getJob();
        String taskName = job.getName();
        StructType schema = dataset.logicalPlan().schema();
        SafeBlockPipeline pipeline = new SafeBlockPipeline(2, job, Optional.of(TypeUtil.convert2BlockMeta(schema)));
        pipeline.setContext(context);
        // The random group id links this query's Spark jobs to the cancel listener: produce sets
        // it on the Spark context and the listener cancels by it.
        String groupId = "lake-" + UUID.randomUUID();
        try {
            stage.forceStart();
            stage.run();
            // On cancel, the Spark jobs of this group are stopped when a Spark context exists, and
            // the producer is cancelled so the reader of the pipeline is released.
            job.addExpectCancelStateListener(t -> {
                SparkContext sparkContext = ManagerHandler.INSTANCE.sparkContext;
                if (sparkContext != null) {
                    sparkContext.cancelJobGroup(groupId);
                }
                pipeline.cancelProducer("task:[" + taskName + "] cancel");
                stage.switchExpectTerminalState();
            });
            // Spark job groups are thread-local properties, so the group is set inside produce, on
            // the executor thread that runs the query, and not here.
            service.execute(() -> produce(schema, pipeline, groupId));
            return new TaskExecutorBlockDataResult(pipeline);
        } catch (Exception e) {
            LOGGER.error("task:[{}] submit lake query failed", taskName, e);
            pipeline.failProducer("task:[" + taskName + "] submit lake query failed", e);
            closeContext(taskName);
            stage.fail("lake query failed", e);
            job.fail("lake query failed", e);
            return new TaskExecutorErrorResult("task:" + taskName, e);
        }
    }

    private void produce(StructType schema, SafeBlockPipeline pipeline, String groupId) {
        Job job = task.getJob();
        String taskName = job.getName();
        long start = System.currentTimeMillis();
        try {
            // interruptOnCancel true lets cancelJobGroup interrupt the running Spark tasks, not
            // only stop new ones from being scheduled.
            ManagerHandler.INSTANCE.sparkContext.setJobGroup(groupId, "polars lake " + taskName, true);
            // toLocalIterator pulls one partition at a time, so rows stream into blocks of
            // BLOCK_ROW_SIZE instead of being collected at once.
            Iterator<Block> blocks = SparkData2BlockConverter.generateDataIterator(dataset.toLocalIterator(),
                    SparkData2BlockConverter.generateRowArrayBlockConvertor(schema), Constants.BLOCK_ROW_SIZE);
            blockLoop:
            while (blocks.hasNext()) {
                Optional<Block> block = Optional.of(blocks.next());
                // Each block gets RETRY_TIME put attempts of 10 ms each; if RETRY_TIME were 100, a
                // reader that stopped taking blocks for about a second would end the job.
                for (int i = 0; i < TaskOuterProgram.RETRY_TIME; i++) {
                    // Checked before each attempt, so a reader that stopped, or a producer already
                    // cancelled or failed, ends the loop without waiting out the retries.
                    if (pipeline.isProduceTerminalState() || pipeline.isConsumerTerminalState()) {
                        String message = "task:[" + taskName + "], pipeline terminal";
                        pipeline.cancelProducer(message);
                        job.cancel(message);
                        return;
                    }
                    if (pipeline.put(block, 10, TimeUnit.MILLISECONDS)) {
                        // The labelled continue moves to the next block once a put succeeds;
                        // falling out of the inner loop means every attempt timed out.
                        continue blockLoop;
                    }
                }
                String message = "task:[" + taskName + "], producer try put data overtime";
                pipeline.cancelProducer(message);
                job.cancel(message);
                return;
            }
            // Reached only after every block was put; the producer is finished before stage and
            // job so the reader sees the end of data.
            LOGGER.info("task:[{}] lake query end, cost: {}ms", taskName, System.currentTimeMillis() - start);
            pipeline.finishProducer();
            stage.finish();
            job.finish();
        } catch (Throwable e) {
            LOGGER.error("task:[{}] lake query failed, cost: {}ms", taskName, System.currentTimeMillis() - start, e);
            pipeline.failProducer("task:[" + taskName + "] lake query failed", e);
            stage.fail("lake query failed", e);
            job.fail("lake query failed", e);
        } finally {
            // Pool threads are reused, so the job group is cleared to keep it from attaching to
            // the next task that runs on this thread.
            ManagerHandler.INSTANCE.sparkContext.clearJobGroup();
            closeContext(taskName);
            // endTask runs on every path, including the early returns on cancel and timeout.
            stage.endTask();
            job.endTask();
        }
    }

    private void closeContext(String taskName) {
        try {
            context.close();
        } catch (IOException e) {
            // Close errors are only logged, so they never replace the outcome of the query.
            LOGGER.error("closing task:{} got error", taskName, e);
        }
    }
}
