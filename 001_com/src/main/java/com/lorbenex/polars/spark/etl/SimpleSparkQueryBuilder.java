/*
 * Runs a Spark query in the background and streams its rows to the caller through a
 * SafeBlockPipeline. save prepares the stage, the cancel hook and the context, submits write to
 * the given executor, and returns the pipeline at once as the task's result. write saves the
 * dataset through the QueryTableSource format, whose PolarsTable is put in query mode. It then
 * finishes or fails the stage and job and always finishes the pipeline's producer. release drops
 * the task's context and pipeline from ContextResourceMap; it is called when submitting fails and
 * at the end of every write.
 */
package com.lorbenex.polars.spark.etl;

import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskExecutorBlockDataResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.SparkRocket;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.source.PolarsTable;
import com.lorbenex.polars.spark.util.ContextResourceMap;
import com.lorbenex.polars.spark.util.TypeUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.spark.SparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.connector.catalog.Table;
import org.apache.spark.sql.connector.catalog.TableProvider;
import org.apache.spark.sql.connector.expressions.Transform;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.util.CaseInsensitiveStringMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Streams the rows of a query dataset into the task's pipeline. The dataset is written through
 * {@link QueryTableSource}, whose writers put blocks into the pipeline registered under the job
 * name; the caller reads the pipeline while Spark runs on the given executor.
 */
public class SimpleSparkQueryBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSparkQueryBuilder.class);

    public TaskExecutorResult save(PolarsThreadPoolExecutor service, Dataset<Row> dataset, ExecutionTask task, Stage stage,
                                   SafeBlockPipeline pipeline) {
        Job job = task.getJob();
        // The job name serves as the pipeline's task name, the TableName and TaskName options, and
        // the key in ContextResourceMap.
        String taskName = job.getName();
        // the worker has registered the context under the task name; the writers close it
        Context context = ContextResourceMap.get(taskName);
        pipeline.setContext(context);
        // This line runs before the try, so a missing context stops save here with nothing
        // started. The optional finally action runs on either path: on a submit failure or at the
        // end of write.
        Optional<Runnable> finallyAction = context.getRunningValue(SparkRocket.SPARK_QUERY_FINALLY_ACTION).map(Runnable.class::cast);
        // The cancel listener and write share this fresh group, so a cancel stops only this
        // query's Spark jobs.
        String groupId = "query-" + UUID.randomUUID();
        try {
            stage.forceStart();
            stage.run();
            job.addExpectCancelStateListener(t -> {
                SparkContext sparkContext = ManagerHandler.INSTANCE.sparkContext;
                if (sparkContext != null) {
                    sparkContext.cancelJobGroup(groupId);
                }
                // Besides stopping the Spark jobs, the listener cancels the pipeline's producer
                // with a message that names the task.
                pipeline.cancelProducer("task:[" + taskName + "] cancel");
                stage.switchExpectTerminalState();
            });
            // write runs on an executor thread, and this thread returns right after submitting it.
            service.execute(() -> write(dataset, task, stage, pipeline, groupId, finallyAction));
            // The caller gets the pipeline before any row exists and reads it while the write
            // runs.
            return new TaskExecutorBlockDataResult(pipeline);
        } catch (Exception e) {
            LOGGER.error("task:[{}] submit spark query failed", taskName, e);
            release(taskName);
            pipeline.failProducer("task:[" + taskName + "] submit spark query failed", e);
            finallyAction.ifPresent(Runnable::run);
            stage.fail("spark query failed", e);
            job.fail("spark query failed", e);
            return new TaskExecutorErrorResult("task:" + taskName, e);
        }
    }

    /**
     * Runs on an executor thread. The finally block holds the steps every run must take, whether
     * the save succeeded or threw.
     */
    private void write(Dataset<Row> dataset, ExecutionTask task, Stage stage, SafeBlockPipeline pipeline, String groupId,
                       Optional<Runnable> finallyAction) {
        Job job = task.getJob();
        String taskName = job.getName();
        long start = System.currentTimeMillis();
        try {
            // The group is set here, on the executor thread, because Spark keeps the job group per
            // thread. The true argument asks Spark to interrupt running tasks on cancel.
            ManagerHandler.INSTANCE.sparkContext.setJobGroup(groupId, "polars query " + taskName, true);
            // one partition keeps the row order and gives the pipeline a single producer
            dataset.coalesce(1).write()
                    .format(QueryTableSource.class.getName())
                    .option(PolarsOptions.Options.TableSpace.name(), task.getContext().getTxn().getTableSpaceName())
                    .option(PolarsOptions.Options.TableName.name(), taskName)
                    .option(PolarsOptions.Options.TxnId.name(), task.getContext().getTxnId())
                    .option(PolarsOptions.Options.TaskName.name(), taskName)
                    .option(PolarsOptions.Options.Schema.name(), TypeUtil.transSchema2Str(dataset.schema()))
                    .mode(SaveMode.Append)
                    .save();
            LOGGER.info("task:[{}] spark query end, cost: {}ms", taskName, System.currentTimeMillis() - start);
            stage.finish();
            job.finish();
        } catch (Throwable e) {
            LOGGER.error("task:[{}] spark query failed, cost: {}ms", taskName, System.currentTimeMillis() - start, e);
            pipeline.failProducer("task:[" + taskName + "] spark query failed", e);
            stage.fail("spark query failed", e);
            job.fail("spark query failed", e);
        } finally {
            // Clears this thread's group so later work on the same pooled thread does not carry
            // it.
            ManagerHandler.INSTANCE.sparkContext.clearJobGroup();
            // writers release these when they close; here for a query that failed before any writer
            release(taskName);
            // The producer is finished on every path, including after a failure.
            pipeline.finishProducer();
            finallyAction.ifPresent(Runnable::run);
            stage.endTask();
            job.endTask();
        }
    }

    /**
     * An absent context is skipped, so a second call for the same task finds nothing to close.
     */
    private static void release(String taskName) {
        try {
            Optional<Context> context = ContextResourceMap.removeExists(taskName);
            if (context.isPresent()) {
                context.get().close();
            }
        } catch (IOException e) {
            LOGGER.error("closing task:{} got error", taskName, e);
        } finally {
            // The pipeline entry is removed even when closing the context throws; that IOException
            // is only logged.
            ContextResourceMap.removeExistsPipeline(taskName);
        }
    }

    /**
     * Write-only source whose tables feed the task pipeline instead of a stored table.
     */
    public static class QueryTableSource implements TableProvider {

        @Override
        public StructType inferSchema(CaseInsensitiveStringMap options) {
            // Spark asks for the schema here when none is given. It comes from the Schema option,
            // which write fills with the dataset's schema as a string.
            return TypeUtil.fromString(options.get(PolarsOptions.Options.Schema.name()));
        }

        @Override
        public Table getTable(StructType schema, Transform[] partitioning, Map<String, String> properties) {
            PolarsOptions options = new PolarsOptions(properties);
            // The schema Spark passes is stored in the options, and setQueryType puts them in
            // query mode before the PolarsTable is built from them.
            options.putSchema(schema);
            options.setQueryType();
            return new PolarsTable(options);
        }
    }
}
