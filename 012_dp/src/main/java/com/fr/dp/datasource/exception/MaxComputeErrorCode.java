/*
 * Error codes for MaxCompute writes, each pairing a fixed "DP-MAXCOMPUTE-nn" code with an English
 * description that the ErrorCode getters return. The four constants cover a partition column
 * missing from the insert columns, a failed partition column lookup, write columns that do not
 * comply, and a failure to create a partition.
 */
package com.fr.dp.datasource.exception;

import com.fr.dp.exception.ErrorCode;

public enum MaxComputeErrorCode implements ErrorCode {
    PARTITION_INSERT_ERROR("DP-MAXCOMPUTE-01", "exist partition col not in insert cols."),
    PARTITION_COL_ERROR("DP-MAXCOMPUTE-02", "partition col get error."),
    COLUMNS_ERROR("DP-MAXCOMPUTE-03", "write columns non-compliant."),
    PARTITION_CREATE_ERROR("DP-MAXCOMPUTE-04", "create partition error."),
    ;

    private final String code;
    private final String description;

    MaxComputeErrorCode(String code, String description) {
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
