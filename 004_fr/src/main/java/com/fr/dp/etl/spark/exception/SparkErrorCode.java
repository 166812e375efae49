/*
 * Error codes for Spark column problems, one for an empty column and one for a repeated column,
 * each pairing a fixed code string with an English description returned through ErrorCode.
 */
package com.fr.dp.etl.spark.exception;

import com.fr.dp.exception.ErrorCode;

public enum SparkErrorCode implements ErrorCode {

    SPARK_COLUMN_EMPTY("DP_SPARK_001", "Spark column is empty"),

    SPARK_COLUMN_REPEAT("DP_SPARK_002", "Spark column is repeated");

    private final String code;
    private final String description;

    SparkErrorCode(String code, String description) {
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
