/*
 * Error codes for general configuration: the configuration does not exist, a change was attempted
 * by someone other than the super admin, or saving failed; each constant returns its code and
 * description through ErrorCode.
 */
package com.fr.dp.general.error;

import com.fr.dp.exception.ErrorCode;

public enum GeneralConfigErrorCode implements ErrorCode {

    GENERAL_CONFIG_NOT_EXIST("DP_GENERAL_CONFIG_001", "General config does not exist"),

    GENERAL_CONFIG_ONLY_SUPER_ADMIN_ALLOWED("DP_GENERAL_CONFIG_002", "Only the super admin may change the general config"),

    SAVE_GENERAL_CONFIG_FAILED("DP_GENERAL_CONFIG_003", "Save general config failed");

    private final String code;
    private final String description;

    GeneralConfigErrorCode(String code, String description) {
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
