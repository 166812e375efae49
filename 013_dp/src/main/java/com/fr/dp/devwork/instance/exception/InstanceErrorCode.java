/*
 * Defines five error codes for instance storage failures, each pairing a code string with a short
 * English description read back through the ErrorCode getters; four concern the log database and
 * one concerns the fine database.
 */
package com.fr.dp.devwork.instance.exception;

import com.fr.dp.exception.ErrorCode;

public enum InstanceErrorCode implements ErrorCode {
    LOG_DB_QUERY_ERROR("Instance_Error_01", "logDB query error"),
    LOG_DB_DELETE_ERROR("Instance_Error_02", "logDB delete error"),
    LOG_DB_GROUP_ERROR("Instance_Error_03", "logDB group error"),
    LOG_DB_INSERT_ERROR("Instance_Error_04", "logDB insert error"),
    FINE_DB_DELETE_ERROR("Instance_Error_05", "fineDB delete error"),
    ;


    private final String code;

    private final String description;

    InstanceErrorCode(String code, String description) {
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
