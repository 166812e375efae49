/*
 * Lists the possible outcomes of starting a pipeline task, each bound to a fixed integer code read
 * through getCode, with START_SUCCESS as 0.
 */
package com.fr.dp.work.domain.valueobject;

public enum PipelineStartStatus {
    START_SUCCESS(0),
    SOURCE_REALTIME_DISABLE(1),
    SOURCE_REALTIME_EXPIRED(2),
    SOURCE_KAFKA_EXPIRED(3),
    DIRTY_DATA_OUT_OFF_LIMIT(4),
    TASK_CONFIG_CHECK_FAIL(5),
    RUNNING_JOB_MEM_FULL(6),
    RUNNING_JOB_CONCURRENCY_FULL(7);

    private final int code;
    PipelineStartStatus(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
