/*
 * Builds the saver that writes an ETL task's result dataset into the destination table of its data
 * flow, through the PolarsTableSource format. The factory accepts only ETLExecutionTask. The saver
 * starts the stage, tags the Spark work with a fresh job group that a job cancel stops, and passes
 * table, transaction and task details as write options. Before writing, align reorders and casts
 * the dataset's columns to the table's layout. Success or failure is recorded on both the stage
 * and the job before the result is returned.
 */
package com.lorbenex.polars.spark.etl;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskExecutorSuccessResult;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spark.ManagerHandler;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.source.PolarsTableSource;
import com.lorbenex.polars.spark.util.EscapeUtil;
import com.lorbenex.polars.spark.util.TypeUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.spark.SparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.functions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.collection.JavaConverters;

/**
 * Default ETL saver: writes the dataset into the destination table of the ETL data flow through
 * {@link PolarsTableSource}, inside the task's transaction.
 */
public class SimpleETLSaveFactory implements ETLSaveFactory {

    @Override
    public ETLSave create(PolarsThreadPoolExecutor executor, Dataset<Row> dataset, ExecutionTask task, Stage stage) {
        // Any other task type fails here, with its class in the message, before a saver is built.
        Preconditions.checkArgument(task instanceof ETLExecutionTask, "error class %s", task.getClass());
        return new SimpleETLSave(dataset, (ETLExecutionTask) task, stage);
    }

    /**
     * Each call to save starts the stage and, once the write is attempted, ends one task on both
     * the stage and the job.
     */
    static class SimpleETLSave implements ETLSave {
        private static final Logger LOGGER = LoggerFactory.getLogger(SimpleETLSave.class);

        private final Dataset<Row> dataset;
        private final ETLExecutionTask task;
        private final Stage stage;
        private final Job job;

        SimpleETLSave(Dataset<Row> dataset, ETLExecutionTask task, Stage stage) {
            this.dataset = dataset;
            this.task = task;
            this.stage = stage;
            this.job = task.getJob();
        }

        @Override
        public TaskExecutorResult save() {
            // The job name serves as the task id in the logs, the Spark job-group description, the
            // TaskName option and the returned result.
            String taskId = job.getName();
            try {
                Destination destination = task.getDataFlow().getDestination();
                SnapTable table = destination.getSnapTable();
                // The destination's own table space or schema name wins. If it is null, the
                // snapshot table's value is used.
                String tableSpace = destination.getTableSpace() == null ? table.tablespace : destination.getTableSpace();
                String schemaName = destination.getSchemaName() == null ? table.schemaName : destination.getSchemaName();
                // Only APPEND maps to SaveMode.Append; every other destination type overwrites the
                // table.
                SaveMode mode = destination.getType() == Destination.Type.APPEND ? SaveMode.Append : SaveMode.Overwrite;

                stage.forceStart();
                stage.run();
                // A random group for each save lets a cancel stop only this write's Spark jobs.
                String groupId = "etl-" + UUID.randomUUID();
                // On cancel, the listener stops the group's Spark jobs if a context exists, then
                // switches the stage toward its terminal state.
                job.addExpectCancelStateListener(t -> {
                    SparkContext sparkContext = ManagerHandler.INSTANCE.sparkContext;
                    if (sparkContext != null) {
                        sparkContext.cancelJobGroup(groupId);
                    }
                    stage.switchExpectTerminalState();
                });
                long start = System.currentTimeMillis();
                LOGGER.info("Spark etl save start: {}.{}", tableSpace, table.name);
                try {
                    // The third argument, true, asks Spark to interrupt the running task threads
                    // when the group is cancelled.
                    ManagerHandler.INSTANCE.sparkContext.setJobGroup(groupId, "polars etl " + taskId, true);
                    // operator parameters go along, e.g. the import limits the writers read
                    Map<String, String> options = new HashMap<>();
                    // Operator parameters are copied first, so the fixed keys added after them
                    // override any parameter of the same name. Entries with a null key or value
                    // are skipped.
                    task.getContext().getConfiguration().getOperatorParameters().forEach((k, v) -> {
                        if (k != null && v != null) {
                            options.put(k, v);
                        }
                    });
                    options.put(PolarsOptions.Options.TableSpace.name(), tableSpace);
                    options.put(PolarsOptions.Options.SchemaName.name(), schemaName);
                    options.put(PolarsOptions.Options.TableName.name(), table.name);
                    options.put(PolarsOptions.Options.TxnId.name(), String.valueOf(task.getContext().getTxnId()));
                    options.put(PolarsOptions.Options.TaskName.name(), taskId);
                    options.put(PolarsOptions.Options.ResourceName.name(), task.getContext().getResourceSpaceName());
                    options.put(PolarsOptions.Options.DestType.name(), destination.getType().getName());
                    // ISO-8859-1 maps each byte to one char and back, so the encoded original
                    // passes through a string option without loss.
                    options.put(PolarsOptions.Options.Origin.name(), new String(task.getOriginal().encode(), StandardCharsets.ISO_8859_1));
                    // align runs before write, so the source receives the table's column order and
                    // types rather than the query's.
                    align(dataset, destination.getColumns(), table.flatColumns).write()
                            .format(PolarsTableSource.class.getName())
                            .options(options)
                            .mode(mode)
                            .save();
                    LOGGER.info("Spark etl save end: {}.{}, cost: {}ms", tableSpace, table.name, System.currentTimeMillis() - start);
                    // The stage is finished before the job, and both before the success result is
                    // returned.
                    stage.finish();
                    job.finish();
                    return new TaskExecutorSuccessResult("task:" + taskId);
                } catch (Exception e) {
                    LOGGER.error("Spark etl save failed: {}.{}, cost: {}ms", tableSpace, table.name, System.currentTimeMillis() - start, e);
                    stage.fail("spark save failed", e);
                    job.fail("spark save failed", e);
                    return new TaskExecutorErrorResult(taskId, e);
                } finally {
                    // Spark keeps the job group per thread, so it is cleared on every path to keep
                    // later jobs on this thread from carrying it. endTask runs after both success
                    // and failure.
                    ManagerHandler.INSTANCE.sparkContext.clearJobGroup();
                    stage.endTask();
                    job.endTask();
                }
            } catch (Exception e) {
                job.switchExpectTerminalState();
                // The check keeps a job that has already terminated from being failed a second
                // time.
                if (!job.isTerminated()) {
                    job.fail("run failed", e);
                }
                return new TaskExecutorErrorResult(taskId, e);
            }
        }

        /**
         * The i-th dataset column goes to the i-th destination column; table columns the
         * destination does not name are written as null.
         */
        private static Dataset<Row> align(Dataset<Row> dataset, Column[] targets, Column[] tableColumns) {
            String[] names = dataset.columns();
            // Columns are matched by position, so the counts must agree. For example, a 3-column
            // result against 2 destination columns fails here.
            Preconditions.checkArgument(names.length == targets.length, "column count %s of the result doesn't match %s of the destination",
                    names.length, targets.length);
            // The map is keyed by destination column name. If two targets share a name, the later
            // one wins.
            Map<String, org.apache.spark.sql.Column> byTarget = new HashMap<>();
            for (int i = 0; i < targets.length; i++) {
                // Each raw dataset name goes through EscapeUtil.getEscapeName before dataset.col
                // resolves it.
                byTarget.put(targets[i].name, dataset.col(EscapeUtil.getEscapeName(names[i])));
            }
            List<org.apache.spark.sql.Column> cols = new ArrayList<>(tableColumns.length);
            for (Column column : tableColumns) {
                // Example: table columns (a, b, c), destination columns (c, a) and result columns
                // (x, y) select y as a, null as b and x as c, each cast to its table column's
                // Spark type.
                org.apache.spark.sql.Column col = byTarget.getOrDefault(column.name, functions.lit(null));
                cols.add(col.cast(TypeUtil.covert(column).dataType()).alias(column.name));
            }
            // The selection follows tableColumns, so the output holds exactly the table's columns,
            // in table order.
            return dataset.select(JavaConverters.asScalaBuffer(cols));
        }
    }
}
