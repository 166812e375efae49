/*
 * Tells whether a binlog file name still appears in the SHOW BINARY LOGS listing for a named
 * connection.
 */
package com.fr.dp.datasource.ri.reader.binlog.util;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

public class MySQLBinlogHelper {
    
    private static final String SHOW_BINARY_LOGS_SQL = "SHOW BINARY LOGS";
    
    public static boolean isBinlogFileValid(String connectionName, final String binlogFileName) {
        try {
            IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
            return independentExecutor.queryResult(SHOW_BINARY_LOGS_SQL, resultSet -> {
                // Scans each row's Log_name with an exact, case-sensitive match and stops at the
                // first hit; an empty listing gives false.
                while (resultSet.next()) {
                    String fileName = resultSet.getString("Log_name");
                    if (fileName.equals(binlogFileName)) {
                        return true;
                    }
                }
                return false;
            }, true);
        } catch (Exception e) {
            // Failures from opening or running the query are rethrown rather than reported as
            // false.
            ExceptionUtils.rethrow(e);
        }
        return false;
    }

}
