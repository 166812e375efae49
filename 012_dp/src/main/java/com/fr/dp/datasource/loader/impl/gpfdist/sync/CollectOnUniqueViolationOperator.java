/*
 * Loads a batch through the staging table but rejects the whole batch if any key is duplicated.
 * One transaction runs the pre-write SQL and then beforeExecute, whose inherited form fills
 * staging from the external table. It counts key conflicts inside staging and between staging and
 * the target, and throws if either count is nonzero. Otherwise it inserts the staging rows, runs
 * the load check and post-write SQL, and commits. Any failure rolls back, and afterExecute always
 * runs for cleanup.
 */
package com.fr.dp.datasource.loader.impl.gpfdist.sync;

import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 唯一性冲突错误写入
 */
public class CollectOnUniqueViolationOperator extends LoadOperator {

    /**
     * Both queries return a conflict count in their first column; they are built once in initSqls
     * from compareColumns.
     */
    private String checkStagingPkConflictSql;
    private String checkTargetStagingPkConflictSql;

    @Override
    protected void initSqls() {
        checkStagingPkConflictSql = gpLoadDialect.checkStagingPkConflictSql(this.compareColumns, stagingFullName);
        checkTargetStagingPkConflictSql = gpLoadDialect.checkPkConflictBetweenTargetAndStagingSql(this.compareColumns, fullTableName, stagingFullName);
        insertSql = gpLoadDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        executor.onStatement((statement, connection) -> {
            // Autocommit is off so the staging fill, checks, insert and post-write SQL commit or
            // roll back as one unit.
            connection.setAutoCommit(false);
            try {
                doPreWriteSqlInLoadGroup(statement);

                beforeExecute(statement);

                // A count stays 0 if its query returns no rows; if several rows come back, the
                // last row's value is kept.
                int stagingPkConflictCount = 0;
                int stagingAndTargetPkConflictCount = 0;

                try {
                    ResultSet stagingPkConflictCountRs = statement.executeQuery(checkStagingPkConflictSql);
                    // 判断当前有临时表中有没有主键冲突
                    while (stagingPkConflictCountRs.next()) {
                        stagingPkConflictCount = stagingPkConflictCountRs.getInt(1);
                    }

                    ResultSet stagingAndTargetPkConflictCountRs = statement.executeQuery(checkTargetStagingPkConflictSql);
                    // 判断当前目标表写入临时表后是否存在主键冲突
                    while (stagingAndTargetPkConflictCountRs.next()) {
                        stagingAndTargetPkConflictCount = stagingAndTargetPkConflictCountRs.getInt(1);
                    }
                } catch (Exception e) {
                    throw FineDPException.asException(DBErrorCode.SQL_EXECUTE_FAIL, String.format("%s or %s", checkStagingPkConflictSql, checkTargetStagingPkConflictSql), e);
                }

                // Any nonzero count aborts the batch before the insert, for example one key
                // appearing twice in staging. The catch below then rolls back the staging fill as
                // well.
                if (stagingPkConflictCount != 0 || stagingAndTargetPkConflictCount != 0) {
                    throw FineDPException.asException(DBErrorCode.UNIQUE_VIOLATION_EXCEPTION, "Primary key conflict in source table or between source table and target table.");
                }

                statement.executeUpdate(getInsertSql());

                doAfterLoadCheck(statement);

                doPostWriteSqlInLoadGroup(statement);

                connection.commit();

                // 记录入库数量
                collectInsertNum();
            } catch (Exception e) {
                // 执行异常回滚
                RdbmsUtil.rollback(connection);
                // FineDPException is rethrown unchanged so the UNIQUE_VIOLATION code reaches the
                // caller; anything else is wrapped as SQL_EXECUTE_FAIL.
                if (e instanceof FineDPException) {
                    throw e;
                }
                throw FineDPException.asException(DBErrorCode.SQL_EXECUTE_FAIL, e);
            } finally {
                try {
                    // Autocommit is restored before afterExecute so its cleanup statements commit
                    // on their own. Cleanup errors are only logged so they cannot replace the load
                    // result.
                    connection.setAutoCommit(true);
                    afterExecute(statement);
                } catch (Exception e) {
                    // 执行清理操作异常, 不影响数据写入, 打印日志即可
                    DPLogger.getLogger().error(String.format("afterExecute error[%s]", e.getMessage()), e);
                }
            }
            return null;
        });
    }
}
