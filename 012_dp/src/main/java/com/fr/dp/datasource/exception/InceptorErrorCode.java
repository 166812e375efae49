/*
 * Error codes for Inceptor writes, each pairing a fixed "DP-INCEPTOR-nn" code with an English
 * description that the ErrorCode getters return. The three constants cover a partition column
 * missing from the insert columns, a failed partition column lookup, and write columns that do not
 * comply.
 */
package com.fr.dp.datasource.exception;

import com.fr.dp.exception.ErrorCode;

public enum InceptorErrorCode implements ErrorCode {
    PARTITION_INSERT_ERROR("DP-INCEPTOR-01", "exist partition col not in insert cols."),
    PARTITION_COL_ERROR("DP-INCEPTOR-02", "partition col get error."),
    COLUMNS_ERROR("DP-INCEPTOR-03", "write columns non-compliant."),
    ;

    private final String code;
    private final String description;

    InceptorErrorCode(String code, String description) {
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
