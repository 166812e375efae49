/*
 * Error codes for jOOQ translation. Each constant carries a fixed code string and a readable
 * description, and there is one constant, for a measure type error.
 */
package com.fr.dp.etl.common.jooq.exception;

import com.fr.dp.exception.ErrorCode;

public enum DataDevJooqTranslateErrorCode implements ErrorCode {

    MEASURE_TYPE_ERROR("DP_JOOQ_001", "Measure type error");

    private final String code;
    private final String description;

    DataDevJooqTranslateErrorCode(String code, String description) {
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
