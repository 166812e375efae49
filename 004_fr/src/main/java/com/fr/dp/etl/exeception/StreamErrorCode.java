/*
 * Error codes for streaming ETL jobs, each a StreamETL-Error code with a short English
 * description, read through the ErrorCode interface.
 */
package com.fr.dp.etl.exeception;

import com.fr.dp.exception.ErrorCode;

public enum StreamErrorCode implements ErrorCode {

    STREAM_ETL_CONFIG_ERROR("StreamETL-Error-001","error config"),
    STREAM_ETL_RUNTIME_ERROR("StreamETL-Error-002","runtime error"),
    JOB_NOT_RUNNING("StreamETL-Error-003","stream job is not running"),

    JOB_RUNNING_ERROR("StreamETL-Error-004","job running error"),

    JOB_STOP_ERROR("StreamETL-Error-005","job stop error"),

    JOB_START_ERROR("StreamETL-Error-006","job start error");
    private final String code;

    private final String describe;

    /**
     * Called only by the six constants above; both values stay final after construction.
     */
    StreamErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }


    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.describe;
    }
}
