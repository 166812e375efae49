/*
 * Error codes for file security checks: a file suffix that is not allowed, or a path that spans
 * directories; each constant returns its code and description through ErrorCode.
 */
package com.fr.dp.exception;

public enum SecurityErrorCode implements ErrorCode {

    FILE_SUFFIX_ERROR("DP_SECURITY_001", "File suffix is not allowed"),

    SPAN_DIRECTORY_ERROR("DP_SECURITY_002", "Path spans directories");

    private final String code;
    private final String description;

    SecurityErrorCode(String code, String description) {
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
