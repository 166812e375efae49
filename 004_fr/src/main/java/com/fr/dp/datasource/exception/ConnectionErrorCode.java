/*
 * Error codes for FTP and SFTP connections and for file handling in a configured directory. Each
 * constant pairs a fixed code string with an English description, both returned unchanged by the
 * ErrorCode getters.
 */
package com.fr.dp.datasource.exception;

import com.fr.dp.exception.ErrorCode;

public enum ConnectionErrorCode implements ErrorCode {

    /**
     * The code strings share one prefix and run 01 to 08 in declaration order; a new constant goes
     * before the closing semicolon.
     */
    FTP_CONNECTION_ERROR("FDL_Datasource_Connection-01", "ftp client login error."),
    SFTP_CONNECTION_ERROR("FDL_Datasource_Connection-02", "sftp connection error."),
    FILE_DIR_NOT_EXIST("FDL_Datasource_Connection-03", "file directory does not exist"),
    FILE_NOT_IN_DIR("FDL_Datasource_Connection-04", "The file is not in the configured file directory"),
    GET_FILE_STREAM_ERROR("FDL_Datasource_Connection-05", "error getting file input stream"),
    SAVE_FILE_STREAM_ERROR("FDL_Datasource_Connection-06", "save file input stream error"),
    FILE_EXISTS_ERROR("FDL_Datasource_Connection-07", "check file exists error"),
    GET_LAST_MODIFIED_TIME_ERROR("FDL_Datasource_Connection-08", "error getting last modified time");

    private final String code;

    private final String description;

    ConnectionErrorCode(String code, String description) {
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
