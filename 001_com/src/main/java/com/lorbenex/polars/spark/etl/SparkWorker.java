package com.lorbenex.polars.spark.etl;

import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.io.Context;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * Runs the Spark dataset of a task: saves it for ETL, or streams it to the caller for queries.
 */
public interface SparkWorker {

    TaskExecutorResult run(Dataset<Row> dataset, ExecutionTask task, Stage stage, Context context);
}
