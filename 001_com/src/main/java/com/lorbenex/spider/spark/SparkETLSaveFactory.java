/*
 * Builds a SparkETLSave for an ETL execution task, taking the target table name from the snapshot
 * table of the data flow's destination.
 */
package com.lorbenex.spider.spark;

import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.PolarsThreadPoolExecutor;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spark.etl.ETLSave;
import com.lorbenex.polars.spark.etl.ETLSaveFactory;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkETLSaveFactory implements ETLSaveFactory {

    @Override
    public ETLSave create(PolarsThreadPoolExecutor polarsThreadPoolExecutor, Dataset<Row> dataset, ExecutionTask task, Stage stage) {
        // Rejects any task that is not an ETLExecutionTask, with a message that names its class;
        // the cast on the next line relies on this check.
        Preconditions.checkArgument(task instanceof ETLExecutionTask, "error class %s", task.getClass());
        return new SparkETLSave(dataset, ((ETLExecutionTask) task).getDataFlow().getDestination().getSnapTable().name, task, stage, polarsThreadPoolExecutor);
    }
}
