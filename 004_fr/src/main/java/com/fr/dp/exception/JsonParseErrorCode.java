/*
 * Error codes for JSON parsing: a general parse failure, a failure during a cross join, and JSON
 * that is not valid; each constant keeps its code string and description for the ErrorCode
 * getters.
 */
package com.fr.dp.exception;

public enum JsonParseErrorCode implements ErrorCode {

    JSON_PARSE_COMMON_ERROR("DP_JSON_001", "json parse error"),

    JSON_PARSE_CROSS_JOIN_ERROR("DP_JSON_002", "json parse cross join error"),

    JSON_PARSE_NOT_VALID_ERROR("DP_JSON_003", "json is not valid");

    private final String code;
    private final String description;

    JsonParseErrorCode(String code, String description) {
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
