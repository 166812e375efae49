/*
 * License error codes: expired, expiring within thirty days, and no license at all; each constant
 * stores a code string and a description, returned unchanged by the ErrorCode getters.
 */
package com.fr.dp.exception;

public enum LicenseErrorCode implements ErrorCode {

    LICENSE_OVERTIME_ERROR("DP_LICENSE_001", "License is expired"),

    LICENSE_OVERTIME_WITHIN_30DAYS_ERROR("DP_LICENSE_002", "License expires within 30 days"),

    NO_LICENSE_ERROR("DP_LICENSE_003", "No license");

    private final String code;
    private final String description;

    LicenseErrorCode(String code, String description) {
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
