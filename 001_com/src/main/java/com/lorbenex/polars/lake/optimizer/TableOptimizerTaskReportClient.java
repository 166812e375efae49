/*
 * Registration of named optimizer tasks without a node argument, plus failure and completion
 * reports.
 */
package com.lorbenex.polars.lake.optimizer;

public interface TableOptimizerTaskReportClient {


    boolean registerTask(String taskName, OptimizerTaskInfo optimizerTaskInfo);

    void failedTask(String taskName);

    void completeTask(String taskName);
}
