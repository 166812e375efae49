/*
 * Shared constants for database access: timeouts, retry count, fetch size and the extra row-number
 * column name; the socket timeout of 172800 seconds is 48 hours.
 */
package com.fr.dp.datasource.util;

/**
 * 数据库相关常量
 */
public interface BaseDBConstant {

    /**
     * resultSet 最大等待时间
     */
    int TIMEOUT_SECONDS = 15;

    /**
     * 重试次数
     */
    int MAX_TRY_TIMES = 4;

    /**
     * 数据库网络连接超时的时间，单位 s
     */
    int SOCKET_TIMEOUT_INSECOND = 172800;

    int DEFAULT_FETCH_SIZE = 1000;// 默认fetchSize 1000

    /**
     * 分页查询增加一个fdl_row_num_x列
     */
    String ROW_NO_COLUMN = "FDL_ROW_NUM_X";
}
