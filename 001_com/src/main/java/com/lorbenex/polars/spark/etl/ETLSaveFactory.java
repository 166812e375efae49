package com.lorbenex.polars.spark.etl;

import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.Stage;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * Makes the saver for the result dataset of an ETL task.
 */
public interface ETLSaveFactory {

    ETLSave create(PolarsThreadPoolExecutor executor, Dataset<Row> dataset, ExecutionTask task, Stage stage);
}
