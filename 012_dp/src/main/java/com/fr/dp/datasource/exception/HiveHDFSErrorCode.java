/*
 * Error codes for Hive HDFS writes, each pairing a fixed "DP-HIVE-HDFS-nn" code with an English
 * description that the ErrorCode getters return. The three constants cover a partition column
 * missing from the insert columns, a failed partition column lookup, and write columns that do not
 * comply.
 */
package com.fr.dp.datasource.exception;

import com.fr.dp.exception.ErrorCode;

public enum HiveHDFSErrorCode implements ErrorCode {
    PARTITION_INSERT_ERROR("DP-HIVE-HDFS-01", "exist partition col not in insert cols."),
    PARTITION_COL_ERROR("DP-HIVE-HDFS-02", "partition col get error."),
    COLUMNS_ERROR("DP-HIVE-HDFS-03", "write columns non-compliant.");

    private final String code;
    private final String description;

    HiveHDFSErrorCode(String code, String description) {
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
