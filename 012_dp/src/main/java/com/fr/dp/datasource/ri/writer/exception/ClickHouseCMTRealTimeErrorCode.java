/*
 * Error code for the ClickHouse real-time writer, pairing a fixed code string with an English
 * description returned through ErrorCode.
 */
package com.fr.dp.datasource.ri.writer.exception;

import com.fr.dp.exception.ErrorCode;

public enum ClickHouseCMTRealTimeErrorCode implements ErrorCode {

    /**
     * Codes use the DP_CK_CMT_ prefix with a three-digit number.
     */
    CLICKHOUSE_TABLE_INVALID("DP_CK_CMT_001", "ClickHouse table is invalid");

    private final String code;
    private final String description;

    ClickHouseCMTRealTimeErrorCode(String code, String description) {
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
