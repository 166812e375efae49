/*
 * Catalogue of failure codes for realtime pipelines: each constant pairs a code string with a
 * short English description, and the two getters return them through the ErrorCode interface.
 */
package com.fr.dp.integration.exception;

import com.fr.dp.exception.ErrorCode;

public enum RealtimeRuntimeErrorCode implements ErrorCode {
    /**
     * The codes come from two prefix families, DPPipeline and PipelineRuntimeError, and nothing
     * here checks them for uniqueness, so a new constant must pick an unused string by hand.
     */
    MYSQL_BINLOG_ERROR("DPPipeline-08","get mysql binlog error."),
    ORACLE_LOGMINER_PENDING_TRANSACTION_START_SCN_TOO_OLD("PipelineRuntimeError-008","pending transaction start scn too old(smaller than oldest scn in archived log)"),
    SQLSERVER_CDC_ERROR("DPPipeline-09","get sqlserver cdc error."),
    READER_ERROR("PipelineRuntimeError-009","Reader side error"),
    DDL_APPLY_ERROR("PipelineRuntimeError-010", "ddl apply error"),
    CHANNEL_STATUS_UNHEALTHY("PipelineRuntimeError-016", "pipeline channel status is unhealthy"),
    ;

    private final String code;
    private final String description;

    RealtimeRuntimeErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
