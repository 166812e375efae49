package com.fr.dp.integration.datasource.rdbms.oracle.cdb;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.Function;

/**
 * Container database facts of an Oracle connection.
 */
public class CdbUtils {

    private static final String IS_CDB_QUERY = "SELECT CDB FROM V$DATABASE";

    private static final String CON_NAME_QUERY = "SELECT SYS_CONTEXT('USERENV', 'CON_NAME') FROM DUAL";

    private static final String CDB_ROOT = "CDB$ROOT";

    private CdbUtils() {
    }

    /**
     * Left: whether the database is a container database. Right: the pluggable database the
     * connection works in, empty when it works in the root or the database is no container
     * database. A database too old to know containers is no container database.
     */
    public static Pair<Boolean, String> getCdbInfo(String connectionName) {
        JDBCExecutor executor = new JDBCExecutor(connectionName);
        boolean cdb;
        try {
            cdb = executor.queryResult(IS_CDB_QUERY, resultSet -> resultSet.next() && "YES".equalsIgnoreCase(resultSet.getString(1)), true);
        } catch (Exception e) {
            DPLogger.getLogger().info("[{}] not a container database: {}", connectionName, e.getMessage());
            return Pair.of(false, "");
        }
        if (!cdb) {
            return Pair.of(false, "");
        }
        try {
            String conName = executor.queryResult(CON_NAME_QUERY, resultSet -> resultSet.next() ? resultSet.getString(1) : null, true);
            if (conName == null || CDB_ROOT.equalsIgnoreCase(conName)) {
                return Pair.of(true, "");
            }
            return Pair.of(true, conName);
        } catch (Exception e) {
            throw new IllegalStateException("query container name failed", e);
        }
    }

    /**
     * Runs the query in the root container when the connection works in a pluggable database,
     * else in the connection's own session.
     */
    public static <T> T queryOnCdbIfPresent(String connectionName, String sql, Function<ResultSet, T> visitor) throws Exception {
        Pair<Boolean, String> cdbInfo = getCdbInfo(connectionName);
        try (Connection connection = DPConnectionPool.getRdbmsConnection(connectionName).getConnection()) {
            SessionSwitcher sessionSwitcher = new SessionSwitcher(cdbInfo.getRight(), connection);
            sessionSwitcher.setSessionToCdb();
            try (Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery(sql)) {
                return visitor.apply(resultSet);
            } finally {
                sessionSwitcher.setSessionToPdb();
            }
        }
    }
}
