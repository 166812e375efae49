package com.fr.dp.datasource.di.rdbms.util;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the relational readers and writers.
 */
public class RdbmsUtil {

    /**
     * Key of the session statements in a reader or writer configuration.
     */
    private static final String SESSION = "session";

    private RdbmsUtil() {
    }

    /**
     * For each column of the second list, its position in the first list, ignoring case; -1
     * when it is not there. Used to pick a writer's columns out of the records a reader sends.
     */
    public static int[] getColumnIndex(List<String> sourceColumns, List<String> columns) {
        int[] columnIndex = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            columnIndex[i] = -1;
            String column = columns.get(i);
            for (int j = 0; j < sourceColumns.size(); j++) {
                if (sourceColumns.get(j) != null && sourceColumns.get(j).equalsIgnoreCase(column)) {
                    columnIndex[i] = j;
                    break;
                }
            }
        }
        return columnIndex;
    }

    /**
     * Rolls the connection's transaction back; a failure is only logged.
     */
    public static void rollback(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.rollback();
        } catch (SQLException e) {
            DPLogger.getLogger().warn("rollback failed: {}", e.getMessage());
        }
    }

    /**
     * Runs the session statements the configuration lists (key "session") on the connection.
     */
    public static void dealWithSessionConfig(String connName, Configuration config, RdbmsDatasource datasource, String basicMsg) {
        List<String> sessions = config.getList(SESSION, new ArrayList<>(), String.class);
        if (sessions == null || sessions.isEmpty()) {
            return;
        }
        DPLogger.getLogger().info("execute session sql {} of {} ({}).", sessions, basicMsg, datasource.dsType());
        try {
            new JDBCExecutor(connName).execute(null, false, sessions.toArray(new String[0]));
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.SET_SESSION_ERROR, e);
        }
    }
}
