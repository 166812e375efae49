package com.fr.dp.datasource.ri.reader.logminer.log;

import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.stable.StringUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the online and archived redo log files of an Oracle database.
 */
public final class LogFileUtil {

    /**
     * One row per online log group of the thread (its first valid member), in sequence order.
     * The thread is checked to be a number and the path prefix has its quotes doubled before
     * they are put in.
     */
    private static final String ONLINE_REDO_LOG_FILE_SQL_WITH_THREAD =
            "SELECT MIN(F.MEMBER) AS FILE_NAME, L.THREAD# AS THREAD, L.FIRST_CHANGE# AS FIRST_CHANGE, "
                    + "L.NEXT_CHANGE# AS NEXT_CHANGE, L.SEQUENCE# AS SEQ, L.STATUS "
                    + "FROM V$LOG L, V$LOGFILE F "
                    + "WHERE L.GROUP# = F.GROUP# AND L.STATUS <> 'UNUSED' "
                    + "AND (F.STATUS IS NULL OR F.STATUS <> 'INVALID') AND L.THREAD# = %s%s "
                    + "GROUP BY L.GROUP#, L.THREAD#, L.FIRST_CHANGE#, L.NEXT_CHANGE#, L.SEQUENCE#, L.STATUS "
                    + "ORDER BY 5";

    /**
     * Status of an archived file that is still on disk.
     */
    private static final String ARCHIVED_AVAILABLE = "A";

    private LogFileUtil() {
    }

    public static String getOnlineRedoLogFileSqlWithThread(String thread, String onlinePath) {
        long threadNumber = Long.parseLong(thread.trim());
        String pathCondition = StringUtils.isEmpty(onlinePath) ? ""
                : " AND F.MEMBER LIKE '" + onlinePath.replace("'", "''") + "%'";
        return String.format(ONLINE_REDO_LOG_FILE_SQL_WITH_THREAD, threadNumber, pathCondition);
    }

    /**
     * The online files the query returns (columns FILE_NAME, THREAD, FIRST_CHANGE, NEXT_CHANGE,
     * SEQ, STATUS).
     */
    public static List<LogFile> getOnlineLogFiles(Connection connection, String sql) throws SQLException {
        List<LogFile> logFiles = new ArrayList<>();
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                String status = resultSet.getString("STATUS");
                logFiles.add(new LogFile(resultSet.getString("FILE_NAME"), scnOf(resultSet.getBigDecimal("FIRST_CHANGE")),
                        nextScnOf(resultSet.getBigDecimal("NEXT_CHANGE")), sequenceOf(resultSet.getBigDecimal("SEQ")),
                        resultSet.getString("THREAD"), LogFile.Type.ONLINE, status, null, false));
            }
        }
        return logFiles;
    }

    /**
     * The archived files the query returns (the columns of the online query and DEST_ID). A file
     * whose status is not available is invalid.
     */
    public static List<LogFile> getArchivedLogFiles(Connection connection, String sql) throws SQLException {
        List<LogFile> logFiles = new ArrayList<>();
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                String status = resultSet.getString("STATUS");
                logFiles.add(new LogFile(resultSet.getString("FILE_NAME"), scnOf(resultSet.getBigDecimal("FIRST_CHANGE")),
                        nextScnOf(resultSet.getBigDecimal("NEXT_CHANGE")), sequenceOf(resultSet.getBigDecimal("SEQ")),
                        resultSet.getString("THREAD"), LogFile.Type.ARCHIVE, status, resultSet.getString("DEST_ID"),
                        !ARCHIVED_AVAILABLE.equals(status)));
            }
        }
        return logFiles;
    }

    private static Scn scnOf(BigDecimal value) {
        return new Scn(value == null ? java.math.BigInteger.ZERO : value.toBigInteger());
    }

    /**
     * The file being written has no next SCN yet (null, or above the largest SCN).
     */
    private static Scn nextScnOf(BigDecimal value) {
        if (value == null) {
            return Scn.MAX;
        }
        Scn scn = new Scn(value.toBigInteger());
        return scn.gt(Scn.MAX) ? Scn.MAX : scn;
    }

    private static java.math.BigInteger sequenceOf(BigDecimal value) {
        return value == null ? java.math.BigInteger.ZERO : value.toBigInteger();
    }
}
