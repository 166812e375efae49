package com.fr.dp.datasource.di.rdbms.writer.util;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.log.DPLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * SQL of the relational writers: statement templates in the target's dialect, and statements
 * run on the target.
 */
public class WriterUtil {

    private WriterUtil() {
    }

    /**
     * The write statement; with forceUpdate, an upsert on the primary key columns.
     */
    public static String getWriteTemplate(List<String> columns, List<String> pkColumns, List<String> valueHolders, String writeMode,
                                          boolean forceUpdate, String connName, String tableFullName, RdbmsDatasource datasource) {
        return datasource.getDialect(connName).insertTemplate(columns, pkColumns, valueHolders, writeMode, forceUpdate, tableFullName);
    }

    /**
     * The query of the rows whose condition columns equal the given values.
     */
    public static String getSelectTemplate(List<String> conditionColumns, Map<String, String> valueHolders, String tableFullName,
                                           String connName, RdbmsDatasource datasource) {
        return datasource.getDialect(connName).selectTemplate(conditionColumns, valueHolders, tableFullName);
    }

    /**
     * Runs the statements in order on one connection of the target; the first failure stops.
     */
    public static void executeSqls(String connName, List<String> sqls, RdbmsDatasource datasource) {
        executeSqls(connName, sqls, datasource, null);
    }

    /**
     * As above; a failure goes to the handler, which may go on or rethrow.
     */
    public static void executeSqls(String connName, List<String> sqls, RdbmsDatasource datasource,
                                   JDBCExecutor.ExceptionHandler exceptionHandler) {
        if (sqls == null || sqls.isEmpty()) {
            return;
        }
        DPLogger.getLogger().info("execute sql on {} ({}): {}", connName, datasource.dsType(), sqls);
        try {
            new JDBCExecutor(connName).execute(exceptionHandler, false, sqls.toArray(new String[0]));
        } catch (SQLException e) {
            throw RdbmsException.asQueryException(e, String.join(";\n", sqls));
        }
    }

    /**
     * Adds columns to a target table, one statement each.
     */
    public static void addColumns(String connName, List<String> addColumnSqls) {
        if (addColumnSqls == null || addColumnSqls.isEmpty()) {
            return;
        }
        DPLogger.getLogger().info("add columns on {}: {}", connName, addColumnSqls);
        try {
            new JDBCExecutor(connName).execute(null, false, addColumnSqls.toArray(new String[0]));
        } catch (SQLException e) {
            throw RdbmsException.asQueryException(e, String.join(";\n", addColumnSqls));
        }
    }
}
