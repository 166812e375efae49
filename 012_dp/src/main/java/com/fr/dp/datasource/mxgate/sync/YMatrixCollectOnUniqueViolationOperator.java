/*
 * Loads staged rows into the target only when no key conflict exists, all inside one transaction.
 * initSqls builds two conflict-count queries, one within the staging table and one between target
 * and staging, plus the insert. loadData runs the pre-write SQL and switches the optimizer off. It
 * then runs both counts and either inserts, checks and runs the post-write SQL, or throws a
 * unique-violation error. Any failure rolls back, and the finally block restores auto-commit and
 * the optimizer and truncates staging.
 */
package com.fr.dp.datasource.mxgate.sync;

import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 拒绝写入source表中或者source和target之间有相同主（唯一）键的数据
 */
public class YMatrixCollectOnUniqueViolationOperator extends YMatrixMxgateLoader {

    private String checkStagingPkConflictSql;
    private String checkTargetStagingPkConflictSql;

    @Override
    protected void initSqls() {
        checkStagingPkConflictSql = ymatrixDialect.checkStagingPkConflictSql(compareColumns, stagingFullName);
        checkTargetStagingPkConflictSql = ymatrixDialect.checkPkConflictBetweenTargetAndStagingSql(compareColumns, fullTableName, stagingFullName);
        this.insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        executor.onStatement((statement, connection) -> {
            // Turning auto-commit off groups the pre-write SQL, insert and post-write SQL into one
            // transaction; switching it back on in finally commits that work, as JDBC specifies.
            connection.setAutoCommit(false);
            try {
                // 前置sql执行
                doPreWriteSqlInLoadGroup(statement);
                // 优化器sql关
                beforeExecute(statement);
                // 判断source表内部、source表与target表之间是否存在主键冲突
                int stagingPkConflictCount = 0, stagingAndTargetPkConflictCount = 0;
                try {
                    ResultSet stagingPkConflictCountRs = statement.executeQuery(checkStagingPkConflictSql);
                    // Keeps the first column of the last row returned; if the query yields no rows
                    // the count stays 0 and the insert goes ahead.
                    while (stagingPkConflictCountRs.next()) {
                        stagingPkConflictCount = stagingPkConflictCountRs.getInt(1);
                    }
                    ResultSet stagingAndTargetPkConflictCountRs = statement.executeQuery(checkTargetStagingPkConflictSql);
                    while (stagingAndTargetPkConflictCountRs.next()) {
                        stagingAndTargetPkConflictCount = stagingAndTargetPkConflictCountRs.getInt(1);
                    }

                } catch (Exception e) {
                    throw FineDPException.asException(DBErrorCode.SQL_EXECUTE_FAIL, String.format("%s or %s", checkStagingPkConflictSql, checkTargetStagingPkConflictSql), e);
                }
                // Example: two staging rows sharing one key give a nonzero first count, so nothing
                // is inserted and the job fails with UNIQUE_VIOLATION_EXCEPTION.
                if (stagingPkConflictCount == 0 && stagingAndTargetPkConflictCount == 0) {
                    // 写入sql执行
                    statement.executeUpdate(getInsertSql());
                    // 数据加载后的检查
                    doAfterLoadCheck(statement);
                    // 后置sql执行
                    doPostWriteSqlInLoadGroup(statement);
                    collectInsertNum();
                } else {
                    // 若存在主键冲突，抛出异常
                    throw FineDPException.asException(
                            DBErrorCode.UNIQUE_VIOLATION_EXCEPTION, "Primary key conflict in source table or between source table and target table.");
                }
            } catch (Exception e) {
                RdbmsUtil.rollback(connection);
                // A FineDPException, including the unique-violation one above, passes through
                // unchanged; anything else is wrapped as SQL_EXECUTE_FAIL.
                if (e instanceof FineDPException) {
                    throw e;
                }
                throw FineDPException.asException(DBErrorCode.SQL_EXECUTE_FAIL, e);
            } finally {
                try {
                    connection.setAutoCommit(true);
                    // 优化器sql开
                    afterExecute(statement);
                }catch (Exception e){
                    // Cleanup errors are only logged, so they never replace the exception thrown
                    // from the load; if setAutoCommit fails here, afterExecute is skipped.
                    DPLogger.getLogger().error(String.format("afterExecute error[%s]", e.getMessage()), e);
                }
            }
            return null;
        });
    }
}
