/*
 * Error codes for the secret functions: a failed reflective call, a general secret error, and an
 * unsupported return value type; each constant exposes its code and description through ErrorCode.
 */
package com.fr.dp.exception;

public enum SecretErrorCode implements ErrorCode {

    REFLECT_CALL_ERROR("DP_SECRET_001", "Reflect call error"),

    SECRET_ERROR("DP_SECRET_002", "Secret error"),

    UNSUPPORTED_RETURN_VALUE_TYPE("DP_SECRET_003", "Unsupported return value type");

    private final String code;
    private final String description;

    SecretErrorCode(String code, String description) {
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
