/*
 * Copies staging rows into the target table with one insert from the dialect's deduplicating
 * insert builder. That insert can be preceded by an existing-record count query, and a positive
 * count aborts the write. execute builds both SQL strings from the fields shared through
 * SqlWriteExecutor, runs the check and then the insert, and stores the insert's update count in
 * insertedRows. A SQLException from either step is rethrown as a FineDPException with
 * WRITE_DATA_ERROR.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql.executor;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class DirectWriteExecutor extends SqlWriteExecutor {

    /**
     * When true, execute runs the dialect's existing-record count query before inserting and
     * refuses to insert if it returns more than zero.
     */
    private final boolean checkConflict;

    public DirectWriteExecutor(String targetTableWithQuote,
                               String stagingTableWithQuote,
                               DPDialect dialect,
                               List<String> columns,
                               List<String> pkColumns,
                               boolean isLogicalPrimaryKey,
                               boolean checkConflict) {
        super(targetTableWithQuote, stagingTableWithQuote, dialect, columns, pkColumns, isLogicalPrimaryKey);
        this.checkConflict = checkConflict;
    }

    @Override
    public void execute(Statement stat) {
        // With checkConflict false the check SQL is the empty string, and the isNotEmpty test
        // below uses that to skip the check; a dialect returning an empty string skips it the same
        // way.
        String checkSql = checkConflict ? dialect.loadGetExistRecordCountSql(pkColumns, targetTableWithQuote, stagingTableWithQuote) : "";
        String insertSql = dialect.loadInsertWithDeduplicationSql(columns, pkColumns, targetTableWithQuote, stagingTableWithQuote);
        try {
            if (StringUtils.isNotEmpty(checkSql)) {
                DPLogger.getLogger().info("[DirectWriteExecutor] execute check sql: {}", checkSql);
                long start = System.currentTimeMillis();
                // 判断存在记录数，存在即抛异常
                long count = queryForSingleCount(stat, checkSql);
                long end = System.currentTimeMillis();
                DPLogger.getLogger().info("[DirectWriteExecutor] check succeed using {} ms, count {}", end - start, count);
                // Example: a count of 3 throws with the message "Conflict record(s) found: 3"
                // before the insert runs, so nothing is inserted and insertedRows keeps its
                // previous value.
                if (count > 0) {
                    throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, "Conflict record(s) found: " + count);
                }
            }
            DPLogger.getLogger().info("[DirectWriteExecutor] execute insert sql: {}", insertSql);
            long start = System.currentTimeMillis();
            stat.execute(insertSql);
            // Per JDBC, getUpdateCount returns -1 when the statement produced a result set or no
            // count, so insertedRows can hold -1.
            insertedRows = stat.getUpdateCount();
            long end = System.currentTimeMillis();
            DPLogger.getLogger().info("[DirectWriteExecutor] insert succeed using {} ms, effected {} rows", end - start, insertedRows);

        } catch (SQLException e) {
            // execute declares no checked exception, so FineDPException is unchecked and cannot be
            // a SQLException; the conflict exception thrown above therefore passes through this
            // catch unwrapped.
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * Reads the first column of the first row as a long and returns 0 when the query yields no
     * rows; a SQL NULL in that column also reads as 0 through getLong. The try-with-resources
     * closes the ResultSet even when reading fails.
     */
    protected long queryForSingleCount(Statement stat, String sql) throws SQLException {
        try (ResultSet rs = stat.executeQuery(sql)) {
            if (rs.next()) {
                return rs.getLong(1);
            } else {
                return 0L;
            }
        }
    }
}
