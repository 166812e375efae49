/*
 * Lists the error codes of the pipeline message queue feature; the one constant pairs code
 * DP_PIPELINE_MQ_001 with its description, both returned unchanged through the ErrorCode getters.
 */
package com.fr.dp.mq.exception;

import com.fr.dp.exception.ErrorCode;

public enum PipelineMQErrorCode implements ErrorCode {

    MQ_CONFIG_NOT_FOUND("DP_PIPELINE_MQ_001", "MQ config not found");

    private final String code;
    private final String description;

    PipelineMQErrorCode(String code, String description) {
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
