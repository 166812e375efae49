package com.lorbenex.polars.spark.etl;

import com.lorbenex.polars.execution.TaskExecutorResult;

/**
 * Writes the result of an ETL job run on Spark to its destination.
 */
public interface ETLSave {

    TaskExecutorResult save();
}
