/*
 * Lists error kinds, each tied to a fixed code string that getValue returns.
 * ErrorCodeExceptionMessageDecoder uses the constants as keys for its decoders.
 */
package com.lorbenex.polars.spi.error;

public enum ErrorCode {
    REPEAT_ERROR_CODE("61310070"),

    JOIN_N_TO_N_ERROR_CODE("61300430"),

    ROW_SIZE_OVER_LIMIT_ERROR_CODE("61310096"),

    LAKE_WRITER_MEMORY_INSUFFICIENT_ERROR_CODE("62310000"),

    TIMEOUT_ERROR_CODE("24051401"),

    TABLE_VERSION_NOT_FOUND_ERROR_CODE("61310072"),

    META_NOT_MATCH_ERROR_CODE("24052802"),

    CHUNK_NOT_EXIST_ERROR_CODE("24051402"),

    OVER_MEMORY_LIMIT_ERROR_CODE("61310071"),

    RESOURCE_HANDLE_ERROR_CODE("24051404"),

    RESOURCE_INSUFFICIENT_ERROR_CODE("24052801"),

    S3_API_ERROR_CODE("24051403");

    /**
     * Matches the shared ending of every constant's name, so removing it leaves a short form such
     * as OVER_MEMORY_LIMIT.
     */
    static final String SUFFIX = "_ERROR_CODE";

    private final String value;

    ErrorCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
