/*
 * Checks that an Oracle source is set to log every column, which LogMiner-based capture needs.
 * doCheck first asks V$DATABASE whether all-column logging is on for the whole database. Only when
 * it is not does it query ALL_LOG_GROUPS for each source table. Any table without an ALL COLUMN
 * LOGGING group goes into a NOT_PASS message, one full name per line. Both queries run through one
 * IndependentExecutor made from the connection name. The lambdas use rethrow so that checked JDBC
 * exceptions leave the check unchanged.
 */
package com.fr.dp.datasource.ri.reader.check;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.CollectorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Oracle 日志挖掘开启补充记录所有字段(表级、数据库级)
 */
public class OracleDatabaseSupplementalLoggingCheck extends AbstractConnectionCheckExecutor {
    private static final String CHECK_ALL_SUPPLEMENTAL_LOGGING_SQL = "SELECT SUPPLEMENTAL_LOG_DATA_ALL FROM V$DATABASE";
    /**
     * Owner and table name are put in as quoted literals with String.format, so both must first
     * pass through escapeLiteral.
     */
    private static final String CHECK_TABLE_LEVEL_SUPPLEMENTAL_LOGGING_SQL_TEMPLATE = "SELECT LOG_GROUP_TYPE\n" +
            "FROM ALL_LOG_GROUPS\n" +
            "WHERE OWNER = '%s' AND TABLE_NAME = '%s'";

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        parameter.getDatasource();

        /*
         * 数据库开启所有列的补充记录后无需检查表级补充记录
         */
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // When the database-wide flag is YES, the per-table loop is skipped and the result is
        // returned as it was built, with no status set here.
        if (!isDatabaseAllSupplementalLoggingEnabled(independentExecutor)) {
            // 未开启所有字段补充日志的表
            List<DBTable> noSupplementalLoggingInfoTables = new ArrayList<>();
            // Only the keys of the table-to-columns map are used; the column lists play no part in
            // this check.
            for (DBTable dbTable : parameter.getSourceTableAndColumns().keySet()) {
                if (!isTableAllColumnsSupplementalLoggingEnabled(independentExecutor, dbTable)) {
                    noSupplementalLoggingInfoTables.add(dbTable);
                }
            }
            // The localized template takes one %s, which gets the joined names; the collector also
            // puts a newline before the first name.
            if (CollectionUtils.isNotEmpty(noSupplementalLoggingInfoTables)) {
                String tableNames = noSupplementalLoggingInfoTables.stream()
                        .map(DBTable::getFullName)
                        .collect(CollectorUtils.JOIN_BY_NEW_LINE_WITH_PREFIX_NEW_LINE_COLLECTOR);
                String template = InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Table_Supplemental_Logging_Not_Enabled");
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(String.format(template, tableNames));
            } else {
                result.setResult(ConnectionCheckResultStatus.PASS);
            }
        }
        return result;
    }

    /**
     * Reads the first row only; a row whose SUPPLEMENTAL_LOG_DATA_ALL is YES (any case) gives
     * true, while no row, null or any other value gives false.
     */
    private boolean isDatabaseAllSupplementalLoggingEnabled(IndependentExecutor connectionExecutor) throws Exception {
        return connectionExecutor.queryResult(CHECK_ALL_SUPPLEMENTAL_LOGGING_SQL, r -> {
            try {
                if (r.next()) {
                    return "YES".equalsIgnoreCase(r.getString("SUPPLEMENTAL_LOG_DATA_ALL"));
                }
                return false;
            } catch (Throwable t) {
                throw rethrow(t);
            }

        }, true);
    }

    /**
     * A table can have several log groups, so every row is scanned and the first ALL COLUMN
     * LOGGING row ends the scan with true; a table with no log groups gives false.
     */
    private boolean isTableAllColumnsSupplementalLoggingEnabled(IndependentExecutor connectionExecutor, DBTable dbTable) throws Exception {
        String sql = String.format(CHECK_TABLE_LEVEL_SUPPLEMENTAL_LOGGING_SQL_TEMPLATE, escapeLiteral(dbTable.getSchemaName()), escapeLiteral(dbTable.getTableName()));
        return connectionExecutor.queryResult(sql, r -> {
            try {
                // 遍历返回的所有记录
                while (r.next()) {
                    // (EXCLUDE|NO|ALL) + (LOB|LONG|VARRAY)|(KEY|FOREIGN KEY) COLUMN LOGGING
                    // 只要LOG_GROUP_TYPE为"ALL COLUMN LOGGING"即认为支持全字段补充记录
                    if ("ALL COLUMN LOGGING".equalsIgnoreCase(r.getString("LOG_GROUP_TYPE"))) {
                        return true;
                    }
                }
                return false;
            } catch (Throwable t) {
                throw rethrow(t);
            }

        }, true);
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote, so O'Brien becomes O''Brien inside the quoted literal; null
        // is passed through and String.format then writes it as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_DATABASE_SUPPLEMENTAL_LOGGING_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Oracle_Database_Supplemental_Log_Check";
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.BACKEND);
    }

    /**
     * 在不声明受检异常的lambda中原样抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site inside a lambda, T is inferred as an unchecked type, so the unchecked
        // cast lets any Throwable, checked ones included, be thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
