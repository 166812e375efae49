/*
 * Names the worker metrics for sync-store remote traffic: bytes read and bytes written, plus an
 * error count for each direction. Each constant builds its full metric name once, when the enum is
 * initialised, through MetricsSystem.getWorkerMetricName.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.metric.MetricsSystem;

public enum SyncStoreMetricKeys {
    SYNC_REMOTE_READ_BYTES(MetricsSystem.getWorkerMetricName("sync_remote_read_bytes_meter")),
    SYNC_REMOTE_WRITE_BYTES(MetricsSystem.getWorkerMetricName("sync_remote_write_bytes_meter")),
    SYNC_REMOTE_WRITE_ERROR_COUNT(MetricsSystem.getWorkerMetricName("sync_remote_write_error_counter")),
    SYNC_REMOTE_READ_ERROR_COUNT(MetricsSystem.getWorkerMetricName("sync_remote_read_error_counter"));

    private final String metricName;

    SyncStoreMetricKeys(final String metricName){
        this.metricName = metricName;
    }

    public String getMetricName() {
        return metricName;
    }
}
