/*
 * Error codes for property handling, each pairing a stable code string with an English description
 * through the ErrorCode interface; one constant is defined, for a missing auth configuration.
 */
package com.fr.dp.property.exception;

import com.fr.dp.exception.ErrorCode;

public enum PropertyErrorCode implements ErrorCode {

    AUTH_CONF_ABSENT_ERROR("DP_PROPERTY_001", "Auth config absent");

    private final String code;
    private final String description;

    PropertyErrorCode(String code, String description) {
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
