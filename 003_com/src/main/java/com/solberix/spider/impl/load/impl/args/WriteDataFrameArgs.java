/*
 * A holder for writing a Spark Dataset of rows to a named table under a task id. All three
 * references are final with no setters, but the Dataset object itself is kept as given.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.spider.impl.load.TableLoadArgs;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * Spark DataFrame写入Args
 */
public class WriteDataFrameArgs implements TableLoadArgs {
    private final Dataset<Row> dataFrame;
    private final String tableName;
    private final String taskId;

    public WriteDataFrameArgs(Dataset<Row> dataFrame, String tableName, String taskId) {
        this.dataFrame = dataFrame;
        this.tableName = tableName;
        this.taskId = taskId;
    }

    public Dataset<Row> getDataFrame() {
        return dataFrame;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTaskId() {
        return taskId;
    }
}
