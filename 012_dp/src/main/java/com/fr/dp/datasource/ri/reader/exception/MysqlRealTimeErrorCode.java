/*
 * Error codes for real-time MySQL binlog reading, each pairing a fixed code string with an English
 * description returned through the ErrorCode getters.
 */
package com.fr.dp.datasource.ri.reader.exception;

import com.fr.dp.exception.ErrorCode;

/**
 * Mysql实时读取相关错误码
 */
public enum MysqlRealTimeErrorCode implements ErrorCode {

    /**
     * MysqlRealTimeErrorCode-01
     */
    MYSQL_BINLOG_COMMON("MysqlRealTimeErrorCode-01", "Mysql binlog read error"),

    /**
     * MysqlRealTimeErrorCode-02
     */
    MYSQL_BINLOG_DDL_EVENT_ERROR("MysqlRealTimeErrorCode-02", "generate ddl event error"),

    /**
     * MysqlRealTimeErrorCode-03
     */
    MYSQL_BINLOG_FILE_NAME_INVALID("MysqlRealTimeErrorCode-03", "mysql binlog file name is invalid");

    /**
     * Both values are set once by the constant's declaration and never change, so a code always
     * maps to the same description.
     */
    private final String code;
    private final String describe;

    MysqlRealTimeErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return describe;
    }
}
