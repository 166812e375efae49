/*
 * Error codes passed to FineDPException for failures in file writing, table types, remote data
 * loading, configuration, file deletion and batch commits. Each constant pairs a code string with
 * an English description, which getCode and getDescription return unchanged.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.exception.ErrorCode;

/**
 * @description 日志上报错误码
 */
public enum BigdataErrorCode implements ErrorCode {
    OPEN_FILE_ERROR("OpenFileError-01", "An error was encountered while writing data to the file"),
    WRITE_FILE_ERROR("WriteFileError-01", "An error occurred while writing the file"),
    TABLE_TYPE_ERROR("TableTypeError-01", "The type of this table is not supported"),
    DATA_LOAD_FAILED("DataLoadFailed-01", "Data loading to remote server failed"),
    DATA_LOAD_ERROR("DataLoadError-01", "An error was encountered during data transfer"),
    UNKNOWN_STATE_EXCEPTION("UnknownStateError-01", "Unable to get status after data load from remote server for unknown reasons"),
    CONFIGURATION_ERROR("ConfigurationError-01", "The configuration parameters are invalid, please check the configuration parameters"),
    /**
     * This code shares the WriteFileError prefix with WRITE_FILE_ERROR; the -02 suffix is what
     * tells them apart.
     */
    DELETE_FILE_ERROR("WriteFileError-02", "An error occurred while delete the file"),
    COMMIT_BATCH_ERROR("CommitBatchError-01", "An error occurred while committing the batch");

    /**
     * The identifier reported through getCode; description is the matching human-readable text.
     */
    private final String code;
    private final String description;

    private BigdataErrorCode(String code, String description) {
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
