/*
 * Error code raised when a required authority is absent; the constant pairs a stable code string
 * with a readable description, both returned through the ErrorCode getters.
 */
package com.fr.dp.exception;

public enum AuthorityErrorCode implements ErrorCode {

    AUTHORITY_ABSENT_ERROR("DP_AUTHORITY_001", "Authority absent");

    private final String code;
    private final String description;

    AuthorityErrorCode(String code, String description) {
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
