/*
 * Supplies the SQL that reads whether change data capture is enabled on the database the
 * connection is currently using.
 */
package com.fr.dp.datasource.dialect;

/**
 * SqlServer数据库管道读取方言
 * <p>
 *
 */
public interface SqlServerPipelineReaderDialect extends PipelineReaderDialect {

    default String checkCdcEnabledSql() {
        return "SELECT is_cdc_enabled\n" +
                "FROM sys.databases\n" +
                "WHERE name = DB_NAME();";
    }

}
