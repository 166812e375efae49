/*
 * Defines the fixed set of error codes for the DB2 change-data-capture integration. Each constant
 * pairs a code string with a short English description, and both are exposed through the ErrorCode
 * interface.
 */
package com.fr.dp.integration.datasource.rdbms.db2;

import com.fr.dp.exception.ErrorCode;

public enum  Db2ErrorCode implements ErrorCode {
    GET_MAX_LSN_ERROR("Db2ErrorCode-0001", "get max lsn error"),
    READ_CDC_TABLE_ERROR("Db2ErrorCode-0002", "read cdc table error"),
    START_CDC_ERROR("Db2ErrorCode-0003", "start cdc error"),
    ADD_CDC_TABLE_ERROR("Db2ErrorCode-0004", "add cdc table error"),
    REMOVE_CDC_TABLE_ERROR("Db2ErrorCode-0005", "remove cdc table error"),
    CHECK_CAPTURE_STATUS_ERROR("Db2ErrorCode-0006", "check capture status error"),
    QUERY_META_COLUMN_ERROR("Db2ErrorCode-0007", "query meta column error"),
    GET_MAX_ALTER_TIME_ERROR("Db2ErrorCode-0008", "get max alter time error"),
    ENQUEUE_RECORD_ERROR("Db2ErrorCode-0009", "enqueue record error"),
    GET_CDC_INSTANCE_ERROR("Db2ErrorCode-0010", "get cdc instance error"),
    REMOVE_XML_COLUMNS_ERROR("Db2ErrorCode-0011", "remove xml columns error"),
    DDL_NOT_SUPPORT_DROP_COLUMN("Db2ErrorCode-0012", "ddl not support drop column"),


    /**
     * The lone semicolon ends the constant list, so new constants go above it. The shown constants
     * number their codes consecutively from 0001 to 0012.
     */
    ;
    private final String code;
    private final String describe;

    /**
     * Stores both values unchanged. getCode and getDescription return them as they were given.
     */
    Db2ErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }


    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return this.describe;
    }
}
