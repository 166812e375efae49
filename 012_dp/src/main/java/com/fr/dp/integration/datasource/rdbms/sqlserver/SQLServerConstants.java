/*
 * Holds one shared constant: the charset marker used when a SQL Server encoding cannot be
 * determined.
 */
package com.fr.dp.integration.datasource.rdbms.sqlserver;

public class SQLServerConstants {
    /**
     * 无法确定sqlserver编码类型时使用的字符集标识
     */
    public static final String UNKNOWN_CHARSET = "FDL_UNKNOWN";
}
