/*
 * Helpers for Oracle LogMiner change capture. They build SQL text for reading V$LOGMNR_CONTENTS,
 * for ending a mining session and for adding or removing redo log files. They also convert between
 * SCNs and timestamps and pick the SCN from which mining should start. Queries either go through a
 * JDBCExecutor created from a connection name or run directly on a Connection the caller supplies.
 * Values placed inside quoted SQL literals first pass through escapeLiteral. Checked exceptions
 * raised inside executor lambdas travel out unchanged through sneakyThrow, and outer catches
 * rethrow them with ExceptionUtils.rethrow.
 */
package com.fr.dp.integration.datasource.rdbms.oracle;

import com.fr.data.core.db.DBUtils;
import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.exception.RealtimeRuntimeErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;
import com.fr.third.org.apache.commons.collections4.MapUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Holds no state besides constant SQL text; every member is static except getLatestTableDdlScn,
 * which needs an instance.
 */
public class LogMinerUtils {

    /**
     * The LEFT JOIN still yields one row with a null XID when no transaction matches, so
     * CURRENT_SCN can always be read; each open transaction adds a row that repeats CURRENT_SCN.
     */
    private static final String GET_CURRENT_AND_PENDING_TRANSACTIONS_SQL = "SELECT d.CURRENT_SCN, t.XID, t.START_SCN\n" +
            "FROM V$DATABASE d\n" +
            "LEFT JOIN V$TRANSACTION t\n" +
            "ON t.START_SCN <= d.CURRENT_SCN";

    private static final String END_LOGMINER_SQL = "BEGIN\n" +
            "sys.dbms_logmnr.end_logmnr();\n" +
            "END;";

    /**
     * The $SEG_OWNER$ placeholder is filled by getQueryLogMinerContentsSql. Rows whose SQL_REDO
     * starts with a comment marker and rolled-back rows are dropped, while rows with no segment
     * owner are kept beside the listed schemas.
     */
    private static final String QUERY_LOGMNR_CONTENTS_SQL = "SELECT ROWNUM,\n" +
            "       SCN,\n" +
            "       RS_ID,\n" +
            "       SSN,\n" +
            "       CSF,\n" +
            "       XID,\n" +
            "       STATUS,\n" +
            "       OPERATION_CODE,\n" +
            "       SEG_OWNER,\n" +
            "       TABLE_NAME,\n" +
            "       TIMESTAMP,\n" +
            "       SQL_REDO,\n" +
            "       INFO,\n" +
            "       ROW_ID,\n" +
            "       THREAD#\n" +
            "FROM V$LOGMNR_CONTENTS\n" +
            "WHERE (SQL_REDO IS NULL OR SQL_REDO NOT LIKE '/*%')\n" +
            "  AND ROLLBACK = 0\n" +
            "  AND (SEG_OWNER IN ($SEG_OWNER$) OR SEG_OWNER IS NULL)\n" +
            "  AND OPERATION_CODE IN (1,2,3,5,7,36,255)";

    /**
     * Has no WHERE clause, so complementSql can append one for the container filter.
     */
    private static final String QUERY_ONE_SCN_CONTENTS_SQL = "SELECT ROWNUM,\n" +
            "       SCN,\n" +
            "       RS_ID,\n" +
            "       SSN,\n" +
            "       CSF,\n" +
            "       XID,\n" +
            "       STATUS,\n" +
            "       OPERATION_CODE,\n" +
            "       SEG_OWNER,\n" +
            "       TABLE_NAME,\n" +
            "       TIMESTAMP,\n" +
            "       SQL_REDO,\n" +
            "       INFO,\n" +
            "       ROW_ID,\n" +
            "       THREAD#\n" +
            "FROM V$LOGMNR_CONTENTS";

    /**
     * A single ALTER SESSION fixes the date, timestamp and timezone text formats, with '.' as
     * decimal separator and ',' as group separator.
     */
    public static final String SET_NLS_SESSION_PARAMETER_SQL = "ALTER SESSION SET\n" +
            "NLS_DATE_FORMAT = 'YYYY-MM-DD HH24:MI:SS'\n" +
            "NLS_TIMESTAMP_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF9'\n" +
            "NLS_TIMESTAMP_TZ_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF9 TZH:TZM'\n" +
            "NLS_NUMERIC_CHARACTERS = '.,'";

    /**
     * Takes the smallest FIRST_CHANGE# of the online logs and of archived logs with status 'A';
     * the outer MIN ignores a null minimum from an empty side.
     */
    public static final String FIND_OLDEST_SCN_SQL = "SELECT MIN(FIRST_CHANGE#)\n" +
            "FROM (SELECT MIN(FIRST_CHANGE#) AS FIRST_CHANGE#\n" +
            "FROM V$LOG\n" +
            "UNION\n" +
            "SELECT MIN(FIRST_CHANGE#) AS FIRST_CHANGE#\n" +
            "FROM V$ARCHIVED_LOG\n" +
            "WHERE STATUS = 'A')";

    /**
     * Newest archived log first, ordered by descending RECID.
     */
    public static final String GET_ARCHIVED_LOG_SQL = "SELECT NAME FROM V$ARCHIVED_LOG\n" +
            "ORDER BY RECID DESC";

    public static final String GET_CURRENT_SCN_SQL = "SELECT CURRENT_SCN FROM V$DATABASE";

    /**
     * The %s is filled by getAddRedoLogFileSql with the escaped file name.
     */
    public static final String ADD_LOG_FILE_SQL = "BEGIN SYS.DBMS_LOGMNR.ADD_LOGFILE(LOGFILENAME => '%s', OPTIONS => SYS.DBMS_LOGMNR.ADDFILE);END;";

    private static final String MIN_SCN_SQL = "SELECT MIN(SCN) FROM SYS.SMON_SCN_TIME";

    private static final String SCN_TO_TIMESTAMP_SQL = "SELECT SCN_TO_TIMESTAMP(%s) FROM DUAL";

    private static final String TIMESTAMP_TO_SCN =
            "SELECT TIMESTAMP_TO_SCN(?) FROM DUAL";

    /**
     * Fallback query: the greatest recorded SCN whose TIME_DP is not later than the bound
     * timestamp, so the result is at or before the requested time.
     */
    private static final String TIMESTAMP_TO_SCN_INACCURACY = "SELECT MAX(SCN) FROM (SELECT SCN FROM SYS.SMON_SCN_TIME WHERE ? >= TIME_DP)";

    /**
     * getEarliestTimestamp may append a NAME LIKE filter to this query.
     */
    private static final String MIN_VALID_TIMESTAMP_SQL = "SELECT MIN(FIRST_TIME) FROM V$ARCHIVED_LOG WHERE STATUS = 'A'";

    private static final String SELECT_ADDED_LOG_FILE_SQL = "SELECT FILENAME AS NAME FROM V$LOGMNR_LOGS";

    /**
     * Seconds; applied only to the query that lists registered log files in
     * doRemoveAddedRedoLogFile.
     */
    private static final int QUERY_LOG_FILE_TIMEOUT_SECOND = 10;

    private static final String DELETE_LOG_FILE_SQL = "BEGIN SYS.DBMS_LOGMNR.REMOVE_LOGFILE(LOGFILENAME => '%s');END;";

    /**
     * Picks the mining start SCN as a string. Example: current SCN 1000 with open transactions
     * started at 950 and 980 returns "950" when the oldest log SCN is at most 950; if the oldest
     * log starts at 960, then 950 < 960 and the method throws. With no open transactions it
     * returns "1000".
     */
    public static String getCurrentScn(String connectionName) {

        // play safe by starting from the oldest pending transaction's start scn rather than the current scn
        Pair<Scn, Map<String, Scn>> currentScnAndPendingTransactions = LogMinerUtils.getCurrentScnAndPendingTransactions(connectionName);
        Scn currentScn = currentScnAndPendingTransactions.getLeft();
        Map<String, Scn> pendingTransactions = currentScnAndPendingTransactions.getRight();
        if (MapUtils.isNotEmpty(pendingTransactions)) {
            Scn oldestScnOfOracleLogs = LogMinerUtils.getOldestScnOfOracleLogs(connectionName);
            // get() cannot fail here because the map was checked to be non-empty.
            Scn smallestStartScnOfPendingTransaction = pendingTransactions.values().stream().min(Scn::compareTo).get();
            if (smallestStartScnOfPendingTransaction.compareTo(oldestScnOfOracleLogs) < 0) {
                throw FineDPException.asException(RealtimeRuntimeErrorCode.ORACLE_LOGMINER_PENDING_TRANSACTION_START_SCN_TOO_OLD);
            }
            return smallestStartScnOfPendingTransaction.toString();
        } else {
            return currentScn.toString();
        }
    }

    public static String getEndLogMinerSql() {
        return END_LOGMINER_SQL;
    }

    public static Scn getOldestScnOfOracleLogs(String connectionName) {
        try {
            // An AtomicReference carries the value out of the lambda, since captured locals must
            // be effectively final; with no row it stays null.
            AtomicReference<Scn> scn = new AtomicReference<>();
            return new JDBCExecutor(connectionName).queryResult(FIND_OLDEST_SCN_SQL, (resultSet) -> {
                try {
                    if (resultSet.next()) {
                        String oldestScnString = resultSet.getString(1);
                        scn.set(Scn.valueOf(oldestScnString));
                    }
                    return scn.get();
                } catch (Throwable t) {
                    // Lets the original checked exception leave the lambda unchanged, without
                    // wrapping.
                    throw sneakyThrow(t);
                }
            }, true);
        } catch (Exception e) {
            // ExceptionUtils.rethrow always throws, so the return only satisfies Java's
            // definite-return rule; the same pattern recurs below.
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    /**
     * 查询 SYS.SMON_SCN_TIME 中最早的 scn
     */
    public static String getEarliestScn(String connectionName) {
        try {
            return new JDBCExecutor(connectionName).queryResult(MIN_SCN_SQL, (result) -> {
                try {
                    result.next();
                    return result.getString(1);
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, true);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return null;
        }
    }


    /**
     * The SCN is formatted straight into the SQL text, so recordScn must be a plain numeric
     * string. The result is epoch milliseconds from Timestamp.getTime().
     */
    public static long convertScnToTimestamp(String recordScn, String connectionName) {
        try {
            String sql = String.format(SCN_TO_TIMESTAMP_SQL, recordScn);
            return new JDBCExecutor(connectionName).queryResult(sql, (result) -> {
                try {
                    result.next();
                    return result.getTimestamp(1).getTime();
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, true);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return 0L;
        }
    }

    /**
     * Any failure is logged and turned into 0, so callers read 0 as "time unknown".
     */
    public static long convertScnToTimestampWithoutEx(String recordScn, String connectionName) {
        try {
            return convertScnToTimestamp(recordScn, connectionName);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return 0L;
        }
    }

    /**
     * Epoch milliseconds of the earliest FIRST_TIME among available archived logs. When an archive
     * path is configured, only logs whose NAME starts with it count; for example "/arch/" adds AND
     * NAME LIKE '/arch/%'.
     */
    public static long getEarliestTimestamp(String connectionName) {
        String logPath = FDLPipelineServerConfig.getInstance().getOracleArchivedLogPath(connectionName);
        String sql;
        if (StringUtils.isEmpty(logPath)) {
            sql = MIN_VALID_TIMESTAMP_SQL;
        } else {
            sql = MIN_VALID_TIMESTAMP_SQL + " AND NAME LIKE '" + escapeLiteral(logPath) + "%'";
        }
        try {
            return new JDBCExecutor(connectionName).queryResult(sql, (resultSet) -> {
                try {
                    resultSet.next();
                    return resultSet.getTimestamp(1).getTime();
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, true);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return 0L;
        }
    }


    /**
     * The exact TIMESTAMP_TO_SCN conversion is tried first. On any exception the method logs a
     * warning and retries on the same executor with the SMON_SCN_TIME lookup; a second failure is
     * rethrown, so the "" return is never reached.
     */
    public static String convertTimestampToScn(long timestamp, String connectionName) {
        JDBCExecutor executor = new JDBCExecutor(connectionName);
        try {
            return convertTimestampToScn(executor, TIMESTAMP_TO_SCN, timestamp);
        } catch (Exception ex) {
            //回退为从 SYS.SMON_SCN_TIME 中查询近似的 scn
            DPLogger.getLogger().warn(ex.getMessage(), ex);
            try {
                return convertTimestampToScn(executor, TIMESTAMP_TO_SCN_INACCURACY, timestamp);
            } catch (Exception e) {
                ExceptionUtils.rethrow(e);
                return "";
            }
        }
    }

    /**
     * Both queries take one parameter: the epoch-millisecond value, bound as a java.sql.Timestamp.
     * The first column of the first row comes back as text.
     */
    private static String convertTimestampToScn(JDBCExecutor executor, String sql, long timestamp) throws Exception {

        return executor.onPreparedStatement(sql, (statement, connection) -> {
            statement.setTimestamp(1, new Timestamp(timestamp));
            try (ResultSet resultSet = statement.executeQuery()) {
                resultSet.next();
                return resultSet.getString(1);
            }
        });
    }


    /**
     * @return 当前 scn, 未结束事务的 map(key 为 xid, value 为 start_scn)
     */
    public static Pair<Scn, Map<String, Scn>> getCurrentScnAndPendingTransactions(String connectionName) {
        DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        try {
            AtomicReference<Scn> scn = new AtomicReference<>();
            return new JDBCExecutor(connectionName).queryResult(
                    GET_CURRENT_AND_PENDING_TRANSACTIONS_SQL,
                    (resultSet) -> {
                        try {
                            Map<String, Scn> pendingTransactions = new HashMap<>();
                            while (resultSet.next()) {
                                // Every row carries the same CURRENT_SCN, so only the first row is
                                // parsed.
                                if (scn.get() == null) {
                                    String s1 = resultSet.getString("CURRENT_SCN");
                                    scn.set(Scn.valueOf(s1));
                                }
                                String xid = resultSet.getString("XID");
                                // A null XID marks the lone row the LEFT JOIN yields when no
                                // transaction matches, so the map stays empty in that case.
                                if (xid != null) {
                                    String s = resultSet.getString("START_SCN");
                                    Scn startScn = Scn.valueOf(s);
                                    // A repeated XID overwrites its earlier entry.
                                    pendingTransactions.put(xid, startScn);
                                }
                            }
                            return Pair.of(scn.get(), pendingTransactions);
                        } catch (Throwable t) {
                            throw sneakyThrow(t);
                        }
                    }, true);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    /**
     * Example: schemas [HR, O'NEIL] become 'HR', 'O''NEIL' in the IN list. A CDB whose PDB is
     * named pdb1 adds a filter SRC_CON_NAME = 'PDB1'.
     */
    public static String getQueryLogMinerContentsSql(List<String> schemaNames, Pair<Boolean, String> cdbInfo) {
        String srcConName = getSrcConName(cdbInfo);
        String sql = QUERY_LOGMNR_CONTENTS_SQL;

        if (StringUtils.isNotEmpty(srcConName)) {
            sql += "AND SRC_CON_NAME = '" + escapeLiteral(srcConName) + "'";
        }
        String[] schema = schemaNames.stream().map(s -> "'" + escapeLiteral(s) + "'").toArray(String[]::new);
        String schemaStr = Arrays.stream(schema).collect(Collectors.joining(", "));
        sql = sql.replace("$SEG_OWNER$", schemaStr);
        return sql;
    }

    /**
     * Returns the unfiltered contents query, with a container WHERE clause only when cdbInfo marks
     * a CDB.
     */
    public static String getTimestampFromScn(Pair<Boolean, String> cdbInfo) {
        return LogMinerUtils.complementSql(QUERY_ONE_SCN_CONTENTS_SQL, cdbInfo);
    }

    /**
     * Appends a WHERE, so the given sql must not already contain a WHERE clause. When
     * getSrcConName returns "", the sql is returned unchanged.
     */
    public static String complementSql(String sql, Pair<Boolean, String> cdbInfo) {
        String srcConName = getSrcConName(cdbInfo);
        if (StringUtils.isEmpty(srcConName)) {
            return sql;
        } else {
            return sql + " WHERE SRC_CON_NAME = '" + escapeLiteral(srcConName) + "'";
        }
    }

    /**
     * The left value must be non-null, since it is unboxed. Non-CDB gives "", which means no
     * filter; a CDB with no PDB name gives the root container CDB$ROOT, and a PDB name is
     * upper-cased, e.g. pdb1 gives PDB1.
     */
    public static String getSrcConName(Pair<Boolean, String> cdbInfo) {
        if (!cdbInfo.getLeft()) {
            return "";
        } else {
            String pdbName = cdbInfo.getRight();
            return StringUtils.isNotEmpty(pdbName) ? pdbName.toUpperCase() : "CDB$ROOT";
        }
    }

    /**
     * Gets the current system change number.
     *
     * @param connection open database connection
     * @return oracle system change number
     */
    public static Scn getCurrentScn(Connection connection) {
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(GET_CURRENT_SCN_SQL)) {
            // An empty result becomes an IllegalStateException, which the catch below rethrows.
            if (!resultSet.next()) {
                throw new IllegalStateException("Could not get SCN");
            }
            return Scn.valueOf(resultSet.getString(1));
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    protected Optional<Scn> getLatestTableDdlScn(Connection connection, Collection<DBTable> dbTables) {
        // Use the maximum SCN of the last DDL time of any of the tracked tables
        StringBuilder lastDdlScnQuery = new StringBuilder("SELECT TIMESTAMP_TO_SCN(MAX(last_ddl_time))")
                .append(" FROM all_objects")
                .append(" WHERE");
        // Adds one bracketed owner/name pair per table joined by OR. For two tables the query ends
        // "WHERE (owner = ? AND object_name = ?) OR (owner = ? AND object_name = ?)" once the
        // three characters " OR" are trimmed.
        for (DBTable table : dbTables) {
            lastDdlScnQuery.append(" (owner = ?" +
                    " AND object_name = ?) OR");
        }
        // Trim trailing OR clause
        String query = lastDdlScnQuery.substring(0, lastDdlScnQuery.length() - 3).toString();

        try (PreparedStatement statement = connection.prepareStatement(query)) {
            int index = 1;
            // Must walk dbTables in the same order as the loop above, so that schema and table
            // values land on the matching placeholder pair.
            for (DBTable table : dbTables) {
                statement.setString(index++, table.getSchemaName());
                statement.setString(index++, table.getTableName());
            }
            try (ResultSet rs = statement.executeQuery()) {
                if (!rs.next()) {
                    throw new IllegalStateException("Couldn't get latest table DDL SCN");
                }
                String latestDdlTime = rs.getString(1);
                if ("0".equals(latestDdlTime)) {
                    // No SCN was resolved, so return an empty optional
                    return Optional.empty();
                }
                return Optional.of(Scn.valueOf(latestDdlTime));
            }
        } catch (SQLException e) {
            if (e.getErrorCode() == 8180) {
                // TIMESTAMP_TO_SCN could not map the last DDL time to an SCN
                DPLogger.getLogger().info("No latest table SCN could be resolved, defaulting to current SCN");
                return Optional.empty();
            }
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    /**
     * Single quotes in the path are doubled, e.g. a'b becomes a''b, so the name stays inside its
     * quoted literal.
     */
    public static String getAddRedoLogFileSql(String file) {
        return String.format(ADD_LOG_FILE_SQL, escapeLiteral(file));
    }

    /**
     * Also returns true for an empty collection, since allMatch on an empty stream is true.
     */
    public static boolean isAllNull(Collection<Column> columns) {
        return columns.stream().allMatch(Column::isNull);
    }

    /**
     * Reads one row by primary key. A reader is built for every meta column in order, and a writer
     * only for primary-key columns, keyed by name. querySql must take one parameter per entry of
     * primaryColumnNames, in that order, and select the columns of metaColumns in their order. An
     * empty Optional means no row matched; only the first row is read.
     */
    public static Optional<Map<String, Column>> getColumnMapFromDB(String connectionName, String querySql, List<DPMetaColumn> metaColumns, Map<String, Column> oldColumnValueMap, List<String> primaryColumnNames) throws Exception {

        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connectionName).getDialect();

        List<ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readers = new ArrayList<>();
        Map<String, ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writerMap = new HashMap<>();
        for (DPMetaColumn dialectMetaColumn : metaColumns) {
            readers.add(dialect.columnDialect().getReader(dialectMetaColumn.getColumnType()));
            if (primaryColumnNames.contains(dialectMetaColumn.getName())) {
                writerMap.put(dialectMetaColumn.getName(), dialect.columnDialect().getWriter(dialectMetaColumn.getColumnType()));
            }
        }
        // The lambda returns null, so the row map is handed out through this reference.
        AtomicReference<Optional<Map<String, Column>>> result = new AtomicReference<>(Optional.empty());
        JDBCExecutor jdbcExecutor = new JDBCExecutor(connectionName);
        jdbcExecutor.monoExecute(mono -> mono.onStatement(((statement, conn) -> {
            try (PreparedStatement preparedStatement = conn.prepareStatement(querySql)) {
                for (int i = 0; i < primaryColumnNames.size(); i++) {
                    String primaryColumnName = primaryColumnNames.get(i);
                    // Each primary-key name must appear in metaColumns, or writerMap.get yields
                    // null. The meta column passed is metaColumns.get(i), so primary-key columns
                    // are expected to lead metaColumns in primaryColumnNames order.
                    writerMap.get(primaryColumnName).accept(preparedStatement, i + 1, metaColumns.get(i), oldColumnValueMap.get(primaryColumnName));
                }
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    if (resultSet.next()) {
                        Map<String, Column> resultMap = new HashMap<>();
                        for (int i = 0; i < metaColumns.size(); i++) {
                            DPMetaColumn metaColumn = metaColumns.get(i);
                            ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> reader = readers.get(i);
                            String columnName = metaColumn.getName();
                            Column column = reader.apply(resultSet, i + 1, metaColumn);
                            resultMap.put(columnName, column);
                        }
                        result.set(Optional.of(resultMap));
                    }
                }
            }
            return null;
        })));
        return result.get();

    }

    /**
     * Any exception, checked or not, is rethrown as is by ExceptionUtils.rethrow.
     */
    public static void executeSql(Connection connection, String sql) {
        try (Statement s = connection.createStatement()) {
            s.execute(sql);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    public static void endMiningSession(Connection connection) {
        LogMinerUtils.executeSql(connection, LogMinerUtils.getEndLogMinerSql());
    }

    /**
     * Lists the files registered in the current LogMiner session into a LinkedHashSet, which drops
     * duplicates and keeps query order. It then removes each one through REMOVE_LOGFILE. All names
     * are read before any removal starts. The statement closes by try-with-resources and the
     * result set in the finally block.
     */
    public static void doRemoveAddedRedoLogFile(Connection connection) throws SQLException {
        Set<String> files = new LinkedHashSet<>();
        ResultSet resultSet = null;
        try (Statement statement = connection.createStatement()) {
            statement.setQueryTimeout(QUERY_LOG_FILE_TIMEOUT_SECOND);
            resultSet = statement.executeQuery(SELECT_ADDED_LOG_FILE_SQL);
            while (resultSet.next()) {
                files.add(resultSet.getString(1));
            }
            for (String file : files) {
                // Each removal runs as its own CallableStatement, so the query timeout above does
                // not apply to it.
                executeStoredProcedure(connection, getDeleteRedoLogFileSql(file));
            }
        } finally {
            DBUtils.closeResultSet(resultSet);
        }
    }

    private static String getDeleteRedoLogFileSql(String file) {
        return String.format(DELETE_LOG_FILE_SQL, escapeLiteral(file));
    }

    /**
     * null passes through unchanged. Otherwise each single quote is doubled for use inside an SQL
     * string literal, e.g. O'NEIL becomes O''NEIL.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static void executeStoredProcedure(Connection connection, String sql) throws SQLException {
        // A null statement text fails here with a NullPointerException before any call is
        // prepared.
        Objects.requireNonNull(sql);
        CallableStatement callableStatement = connection.prepareCall(sql);
        try (CallableStatement statement = callableStatement) {
            statement.execute();
        }
    }

    // rethrows checked exceptions from lambdas that cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the unchecked cast does nothing and the original throwable
        // is thrown as is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t); the method never returns.
        throw (T) thrown;
    }
}
