/*
 * Error codes for file reading, writing, locking, size limits and edit permissions. Each pairs a
 * code string from NRdmsError-01 to -10 with an English description returned by the ErrorCode
 * getters.
 */
package com.fr.dp.datasource.exception;

import com.fr.dp.exception.ErrorCode;

public enum NRdmsErrorCode implements ErrorCode {
    FILE_READ_ERROR("NRdmsError-01", "File read error"),
    /**
     * FILE_EXISTS_WRITE_ERROR, FILE_EXISTS_WRITE_STRATEGY_ERROR and FILE_ALREADY_EXISTS are
     * separate codes for a target file that already exists.
     */
    FILE_EXISTS_WRITE_ERROR("NRdmsError-02", "File already exists, cannot write"),
    FILE_EXISTS_WRITE_STRATEGY_ERROR("NRdmsError-03", "File exists write strategy not found"),
    QUOTE_FORMAT_ERROR("NRdmsError-04", "Quote only one character"),
    FILE_ACCESSOR_CREATE_ERROR("NRdmsError-05", "File accessor create error"),
    FILE_ALREADY_EXISTS("NRdmsError-06", "File already exists"),
    FILE_CREATE_ERROR("NRdmsError-07", "File create error"),
    FILE_SIZE_EXCEED_LIMIT("NRdmsError-08", "Export file size exceed limit, please reduce data"),
    FILE_TRY_LOCK_ERROR("NRdmsError-09", "try lock file error, file is being using"),
    TARGET_DOES_NOT_HAVE_EDIT_PERMISSION("NRdmsError-10", "The target end does not have edit permissions"),
    /**
     * The lone semicolon after the trailing comma ends the constant list, so new constants can be
     * added above it without editing the line before.
     */
    ;
    private final String code;

    private final String description;

    NRdmsErrorCode(String code, String description) {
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
