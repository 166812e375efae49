/*
 * Lists the worker metric names for S3 remote read and write bytes, read and write time, and
 * S3_REMOTE_OPT. Each name is built once by MetricsSystem.getWorkerMetricName when the enum class
 * loads.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.lorbenex.polars.metric.MetricsSystem;

public enum S3V2StoreMetricKeys {
    S3_REMOTE_READ_BYTES(MetricsSystem.getWorkerMetricName("s3_remote_read_bytes")),
    S3_REMOTE_READ_TIME(MetricsSystem.getWorkerMetricName("s3_remote_read_time")),
    S3_REMOTE_WRITE_BYTES(MetricsSystem.getWorkerMetricName("s3_remote_write_bytes")),
    S3_REMOTE_WRITE_TIME(MetricsSystem.getWorkerMetricName("s3_remote_write_time")),
    S3_REMOTE_OPT(MetricsSystem.getWorkerMetricName("s3_remote_opt")),
    ;

    S3V2StoreMetricKeys(String metricName) {
        this.metricName = metricName;
    }

    private final String metricName;

    /**
     * Returns the worker-scoped name built in the constructor, not the short suffix.
     */
    public String getMetricName() {
        return metricName;
    }
}
