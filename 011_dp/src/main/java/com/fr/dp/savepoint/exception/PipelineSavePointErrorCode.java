/*
 * Lists the save point error codes; its one constant, DP_SAVEPOINT_001, stands for a stored save
 * point value that could not be read back into its object, exposed through the ErrorCode getters.
 */
package com.fr.dp.savepoint.exception;

import com.fr.dp.exception.ErrorCode;

public enum PipelineSavePointErrorCode implements ErrorCode {

    SAVE_POINT_DESERIALIZE_FAILED("DP_SAVEPOINT_001", "Save point deserialize failed");

    private final String code;
    private final String description;

    PipelineSavePointErrorCode(String code, String description) {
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
