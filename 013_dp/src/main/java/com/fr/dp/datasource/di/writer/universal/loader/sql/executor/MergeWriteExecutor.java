/*
 * Merges staging rows into the target table. When the dialect allows it, one upsert does the work;
 * otherwise an update built from pkColumns runs, followed by an insert from the dialect's
 * ignore-conflict builder. In the upsert path updatedRows is never set, and the upsert's whole
 * update count lands in insertedRows. A SQLException from either statement becomes a
 * FineDPException with WRITE_DATA_ERROR.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql.executor;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class MergeWriteExecutor extends SqlWriteExecutor {

    public MergeWriteExecutor(String targetTableWithQuote,
                              String stagingTableWithQuote,
                              DPDialect dialect,
                              List<String> columns,
                              List<String> pkColumns,
                              boolean isLogicalPrimaryKey) {
        super(targetTableWithQuote, stagingTableWithQuote, dialect, columns, pkColumns, isLogicalPrimaryKey);
    }

    @Override
    public void execute(Statement stat) {

        String updateSql = null;
        String insertSql = null;

        // Upsert is chosen only when the dialect supports it and, for a logical primary key, also
        // supports upsert without a real key. Example: a dialect with upsert support,
        // isLogicalPrimaryKey true, and no PK-less support falls back to update plus insert.
        if (dialect.isSupportedUpsert() && (!isLogicalPrimaryKey || dialect.isSupportedUpsertWithoutPK())) {
            insertSql = dialect.loadUpsertSql(columns, pkColumns, targetTableWithQuote, stagingTableWithQuote);
        } else {
            updateSql = dialect.loadUpdateSql(columns, pkColumns, false, targetTableWithQuote, stagingTableWithQuote);
            insertSql = dialect.loadInsertIgnoreConflictSql(columns, pkColumns, targetTableWithQuote, stagingTableWithQuote);
        }

        try {
            // 不支持 upsert 时，先更新，后插入
            if (StringUtils.isNotEmpty(updateSql)) {
                DPLogger.getLogger().info("[MergeWriteExecutor] execute update sql: {}", updateSql);
                long start = System.currentTimeMillis();
                stat.execute(updateSql);
                updatedRows = stat.getUpdateCount();
                long end = System.currentTimeMillis();
                DPLogger.getLogger().info("[MergeWriteExecutor] update succeed using {} ms, effected {} rows", end - start, updatedRows);
            }

            DPLogger.getLogger().info("[MergeWriteExecutor] execute insert sql: {}", insertSql);
            long start = System.currentTimeMillis();
            // In the fallback path this insert runs only after the update has succeeded, since an
            // update failure jumps straight to the catch.
            stat.execute(insertSql);
            insertedRows = stat.getUpdateCount();
            long end = System.currentTimeMillis();
            DPLogger.getLogger().info("[MergeWriteExecutor] insert succeed using {} ms, effected {} rows", end - start, insertedRows);

        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }
}
