/*
 * Gives the data-development work module its error codes, each a fixed code string with a
 * description read through ErrorCode.
 */
package com.fr.dp.devwork.work.error;

import com.fr.dp.exception.ErrorCode;

public enum DataDevelopWorkErrorCode implements ErrorCode {

    /**
     * Used when a single work mixes job types, which it must not do.
     */
    MULTI_JOB_TYPE_ERROR("DP_DEV_WORK_001", "Work contains more than one job type");

    private final String code;
    private final String description;

    DataDevelopWorkErrorCode(String code, String description) {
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
