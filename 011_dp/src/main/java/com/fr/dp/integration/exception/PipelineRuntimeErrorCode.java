/*
 * Lists the error codes of the realtime pipeline runtime. Each constant pairs an identifier of the
 * form PipelineRuntimeError-NNN with a short English description, and the ErrorCode interface
 * exposes both to exceptions that carry the code. The identifiers run from 001 to 018 with no gaps
 * or repeats.
 */
package com.fr.dp.integration.exception;

import com.fr.dp.exception.ErrorCode;

public enum PipelineRuntimeErrorCode implements ErrorCode {

    REAL_DATA_COMMON("PipelineRuntimeError-001", "Common error in realtime module."),
    JOB_NOT_RUNNING("PipelineRuntimeError-002", "Realtime job is not running"),
    RUNNING_JOB_FULL("PipelineRuntimeError-003", "The running realtime tasks have reached the maximum"),
    JOB_ALREADY_RUNNING("PipelineRuntimeError-004", "Realtime tasks is already running"),
    DIRTY_DATA_ERROR_LIMIT_EXCEEDED("PipelineRuntimeError-005", "The number of dirty data exceeds the limit"),
    WRITER_ERROR("PipelineRuntimeError-006", "Writer side error"),
    INIT_NOT_END("PipelineRuntimeError-007", "Initialization has not ended yet"),
    ORACLE_LOGMINER_PENDING_TRANSACTION_START_SCN_TOO_OLD("PipelineRuntimeError-008", "pending transaction start scn too old(smaller than oldest scn in archived log)"),
    READER_ERROR("PipelineRuntimeError-009", "Reader side error"),
    DDL_APPLY_ERROR("PipelineRuntimeError-010", "ddl apply error"),
    TABLE_CONFIG_INVALID_AFTER_DDL("PipelineRuntimeError-011", "pipeline table config is invalid after processing ddl"),
    PAUSE_TABLES_TIMEOUT_FOR_WRITER_START("PipelineRuntimeError-012", "resync pause tables timeout for waiting realtimewriter to start"),
    TASK_START_FAILED("PipelineRuntimeError-013", "task start failed"),
    STOP_TASK_ERROR_BEFORE_MIGRATING_FINE_DB("PipelineRuntimeError-014", "stop pipeline task error before migrating finedb"),
    TASK_SHOULD_STOP_BEFORE_MIGRATING_FINE_DB("PipelineRuntimeError-015", "pipeline task should stop before migrating finedb"),
    CHANNEL_STATUS_UNHEALTHY("PipelineRuntimeError-016", "pipeline channel status is unhealthy"),
    PAUSE_TABLES_TIMEOUT_FOR_CONSUMER("PipelineRuntimeError-017", "pause tables timeout for waiting consumer to stop"),
    TABLE_NOT_FOUND("PipelineRuntimeError-018", "table not found");

    /**
     * The identifier string, for example "PipelineRuntimeError-005" for
     * DIRTY_DATA_ERROR_LIMIT_EXCEEDED, which getCode returns unchanged.
     */
    private final String code;
    /**
     * Fixed English text returned by getDescription; it is set once per constant and never changes
     * at runtime.
     */
    private final String description;

    private PipelineRuntimeErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Because no two constants share a code, a code string maps back to exactly one constant.
     */
    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

}
