/*
 * Gives the global-param module its error codes: each constant pairs a fixed code string with a
 * description, and both are read through the ErrorCode interface.
 */
package com.fr.dp.devwork.param.error;

import com.fr.dp.exception.ErrorCode;

public enum GlobalParamErrorCode implements ErrorCode {

    /**
     * The code string is what the ErrorCode interface returns.
     */
    CHECK_ERROR("DP_GLOBAL_PARAM_001", "Global param check error");

    private final String code;
    private final String description;

    GlobalParamErrorCode(String code, String description) {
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
