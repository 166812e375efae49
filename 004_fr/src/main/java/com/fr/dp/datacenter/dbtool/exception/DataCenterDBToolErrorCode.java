/*
 * Error codes for the database tool, each pairing a code string with an English description.
 * getFormatErrorMessage returns an empty string for every constant, so the readable message comes
 * from the exception instead.
 */
package com.fr.dp.datacenter.dbtool.exception;

import com.fr.dp.exception.ErrorCode;

/**
 * Fine数据中心数据库工具的错误码
 */
public enum DataCenterDBToolErrorCode implements ErrorCode {

    ACTION_CANCELED("DataCenterDBToolError-01", "Action canceled"),
    CONCURRENCY_EXCEEDS_LIMIT("DataCenterDBToolError-02", "Concurrency exceeds limit"),
    SQL_EXECUTE_ERROR("DataCenterDBToolError-03", "SQL execute error"),
    SQL_QUERY_ERROR("DataCenterDBToolError-04", "SQL query error"),
    CONNECTION_INVALID_ERROR("DataCenterDBToolError-05", "Connection invalid"),
    /**
     * The controller throws this when a request builds an ExecuteDBAction.
     */
    AUTHORITY_ERROR("DataCenterDBToolError-06", "Bad path"),
    ;

    private final String code;

    private final String description;

    DataCenterDBToolErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getFormatErrorMessage() {
        //没有要格式化的errorMessage
        return "";
    }
}
