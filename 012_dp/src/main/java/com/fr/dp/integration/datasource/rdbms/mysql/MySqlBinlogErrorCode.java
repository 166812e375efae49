/*
 * Holds the one error code of MySQL binlog failures; its code string and description are returned
 * unchanged by the two ErrorCode getters.
 */
package com.fr.dp.integration.datasource.rdbms.mysql;

import com.fr.dp.exception.ErrorCode;

public enum MySqlBinlogErrorCode implements ErrorCode {

    MYSQL_BINLOG_ERROR("DP_MYSQL_BINLOG_001", "MySQL binlog error");

    private final String code;
    private final String description;

    MySqlBinlogErrorCode(String code, String description) {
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
