/*
 * Sends a Spark dataset down one of three save paths, chosen by the execution type in the task's
 * context. QUERY builds a SafeBlockPipeline from the dataset's schema, registers the pipeline and
 * the context under the job name, and saves through SimpleSparkQueryBuilder. ETL uses whatever
 * save factory ManagerHandler holds at that moment, and LAKE uses LakeSparkQueryBuilder. Every
 * path gets the same thread pool and returns a TaskExecutorResult. Any other type throws.
 */
package com.lorbenex.polars.spark;

import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spark.etl.ETLSave;
import com.lorbenex.polars.spark.etl.SimpleSparkQueryBuilder;
import com.lorbenex.polars.spark.etl.SparkWorker;
import com.lorbenex.polars.spark.lake.LakeSparkQueryBuilder;
import com.lorbenex.polars.spark.util.ContextResourceMap;
import com.lorbenex.polars.spark.util.TypeUtil;

import java.util.Optional;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructType;

public class SimpleSparkQueryWorker implements SparkWorker {

    private final PolarsThreadPoolExecutor service;

    public SimpleSparkQueryWorker(PolarsThreadPoolExecutor service) {
        this.service = service;
    }

    @Override
    public TaskExecutorResult run(Dataset<Row> dataset, ExecutionTask task, Stage stage, Context context) {
        ExecType type = task.getContext().getType();
        switch (type) {
            case QUERY:
                StructType schema = dataset.logicalPlan().schema();
                // The block meta comes from the dataset's logical plan schema, so the pipeline
                // gets the result's columns before any rows arrive.
                SafeBlockPipeline pipeline = new SafeBlockPipeline(2, task.getJob(), Optional.of(TypeUtil.convert2BlockMeta(schema)));
                // Both registrations happen before the save starts, so the context and pipeline
                // can be found under the job name while the query runs.
                ContextResourceMap.register(task.getJob().getName(), context);
                // 关闭的时显示关闭 用户执行显示被关闭
                ContextResourceMap.register(task.getJob().getName(), pipeline);
                return new SimpleSparkQueryBuilder().save(service, dataset, task, stage, pipeline);
            case ETL:
                // The factory is read on each call, so one registered later takes effect for later
                // ETL tasks.
                ETLSave etlSave = ManagerHandler.INSTANCE.saveFactory.create(service, dataset, task, stage);
                return etlSave.save();
            case LAKE:
                return new LakeSparkQueryBuilder(service, dataset, task, stage, context).save();
            default:
                throw new UnsupportedOperationException("Can't support type : " + type);
        }
    }
}
