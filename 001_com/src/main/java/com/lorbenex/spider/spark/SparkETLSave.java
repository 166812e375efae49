/*
 * Writes a Spark Dataset into one destination table as a single step of a job, and moves the stage
 * and job through their lifecycle around that write. save() force-starts and runs the stage,
 * creates a Spark job-group id, registers a cancel listener on the job, and then hands the
 * dataset, table name and id to the data-frame write strategy. After the write, both stage and job
 * are finished or failed, and endTask runs on both either way. An exception raised before the
 * write starts skips that inner handling and reaches the outer catch, which fails the job only if
 * it has not already terminated.
 */
package com.lorbenex.spider.spark;

import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskExecutorSuccessResult;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.etl.ETLSave;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.impl.args.WriteDataFrameArgs;
import com.solberix.spider.sparksql.DataFrameSaveBuilder;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SparkETLSave implements ETLSave {

    private static Logger LOGGER = LoggerFactory.getLogger(SparkETLSave.class);

    /**
     * Rows to write, handed unchanged to the write strategy inside WriteDataFrameArgs.
     */
    private Dataset<Row> dataset;
    private final String tableName;
    private final Job job;
    private final Stage stage;
    /**
     * Set from the job's name, not from a task id, and used to label both the success and the
     * error result.
     */
    private final String taskId;

    /**
     * Only the job of the task is kept; the task itself is not stored.
     */
    public SparkETLSave(Dataset<Row> dataset, String tableName, ExecutionTask task, Stage stage, PolarsThreadPoolExecutor polarsThreadPoolExecutor) {
        this.dataset = dataset;
        this.tableName = tableName;
        this.job = task.getJob();
        this.stage = stage;
        this.taskId = job.getName();
    }

    @Override
    public TaskExecutorResult save() {
        try {
            // If forceStart or run throws, the inner try is never entered, so the stage gets no
            // fail or endTask call and only the outer catch reacts.
            stage.forceStart();
            long startTime = System.currentTimeMillis();
            LOGGER.info("Spark save start: {}", tableName);
            stage.run();
            // A fresh id goes both to the write strategy and to cancelJobGroup in the listener,
            // which ties the listener to this one write.
            String sparkTaskId = DataFrameSaveBuilder.generateNewId();
            // Registered before the write starts, so a cancel request during the write cancels
            // that Spark job group and switches the stage to expect a terminal state.
            job.addExpectCancelStateListener(t -> {
                ManagerHandler.INSTANCE.sparkContext.cancelJobGroup(sparkTaskId);
                stage.switchExpectTerminalState();
            });
            try {
                TableLoadStrategyFactory.writeDataFrameStrategy().load(new WriteDataFrameArgs(dataset, tableName, sparkTaskId));
                LOGGER.info("Spark save end: {}, cost: {}ms", tableName, System.currentTimeMillis() - startTime);
                stage.finish();
                job.finish();
                // For a job named "daily" the success result carries "task:daily".
                return new TaskExecutorSuccessResult("task:" + this.taskId);
            } catch (Exception e) {
                // Stage and job are failed with the same message and cause, stage first, and the
                // elapsed time is still logged.
                stage.fail("spark save failed", e);
                job.fail("spark save failed", e);
                LOGGER.info("Spark save failed: {}, cost: {}ms", tableName, System.currentTimeMillis() - startTime);
                return new TaskExecutorErrorResult(this.taskId, e);
            } finally {
                // Runs after both the success return and the error return, ending the stage before
                // the job.
                stage.endTask();
                job.endTask();
            }
        } catch (Exception e) {
            // The job is failed here only if it has not terminated yet, so a job that was already
            // finished or failed is not failed a second time.
            job.switchExpectTerminalState();
            if (!job.isTerminated()) {
                job.fail("run failed", e);
            }
            return new TaskExecutorErrorResult(this.taskId, e);
        }
    }
}
