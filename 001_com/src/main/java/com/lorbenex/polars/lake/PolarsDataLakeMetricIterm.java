/*
 * Lists the worker metrics for data lake activity, each holding the name that
 * MetricsSystem.getWorkerMetricName builds from a short suffix. The meters count rows, files,
 * bytes and operations, while the histograms record durations in milliseconds. Every name is
 * computed once, when the enum class initialises, so MetricsSystem must be usable at that point.
 */
package com.lorbenex.polars.lake;

import com.lorbenex.polars.metric.MetricsSystem;

public enum PolarsDataLakeMetricIterm {
    /**
     * 写入行信息
     * 条数
     */
    INSERT_ROWS_METER(MetricsSystem.getWorkerMetricName("insert_rows_meter")),
    /**
     * 提交文件数
     * 文件数
     */
    COMMIT_FILES_METER(MetricsSystem.getWorkerMetricName("commit_files_meter")),

    /**
     * 提交行字节数统计
     * bytes
     */
    INSERT_BYTES_METER(MetricsSystem.getWorkerMetricName("insert_bytes_meter")),

    /**
     * commit 次数
     * 次数
     */
    COMMIT_METER(MetricsSystem.getWorkerMetricName("commit_meter")),

    /**
     * rollback 次数
     * 次数
     */
    ROLLBACK_METER(MetricsSystem.getWorkerMetricName("rollback_meter")),
    /**
     * 创建表次数
     */
    CREATE_TABLE_METER(MetricsSystem.getWorkerMetricName("create_table_meter")),

    /**
     * 动态建表( transaction 中自动创建 table)次数
     */
    CREATE_TABLE_IF_NOT_EXISTED_METER(MetricsSystem.getWorkerMetricName("create_table_if_not_existed_meter")),
    /**
     * 删除表次数
     */
    DROP_TABLE_METER(MetricsSystem.getWorkerMetricName("drop_table_meter")),

    /**
     * 删除行数统计
     */
    DELETE_SIGN_ROWS_METER(MetricsSystem.getWorkerMetricName("delete_sign_rows_meter")),
    /**
     * 提交耗时，ms
     */
    COMMIT_COST_HISTOGRAM(MetricsSystem.getWorkerMetricName("commit_cost_histogram")),
    /**
     * rollback耗时，ms
     */
    ROLLBACK_COST_HISTOGRAM(MetricsSystem.getWorkerMetricName("rollback_cost_histogram")),
    /**
     * 创建表耗时，ms
     */
    CREATE_TABLE_COST_HISTOGRAM(MetricsSystem.getWorkerMetricName("create_table_cost_histogram")),
    /**
     * 删除表耗时，ms
     */
    DROP_TABLE_HISTOGRAM(MetricsSystem.getWorkerMetricName("drop_table_cost_histogram")),
    /**
     * The lone semicolon ends the constant list, letting new constants be added above it, each
     * with a trailing comma.
     */
    ;

    PolarsDataLakeMetricIterm(String metricName) {
        this.metricName = metricName;
    }

    /**
     * Assigned in the constructor from the MetricsSystem result; getMetricName returns it
     * unchanged.
     */
    private final String metricName;

    public String getMetricName() {
        return metricName;
    }
}
