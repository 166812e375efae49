/*
 * Two ErrorCode constants for refusing a pipeline start, one when running pipeline concurrency is
 * full and one when their memory is full. Each holds a fixed code string and description that the
 * getters return unchanged.
 */
package com.fr.dp.integration.exception;

import com.fr.dp.exception.ErrorCode;

public enum PipelineStartErrorCode implements ErrorCode {

    RUNNING_JOB_CONCURRENCY_FULL("DP_PIPELINE_START_001", "Running pipeline concurrency is full"),

    RUNNING_JOB_MEM_FULL("DP_PIPELINE_START_002", "Running pipeline memory is full");

    private final String code;
    private final String description;

    PipelineStartErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
