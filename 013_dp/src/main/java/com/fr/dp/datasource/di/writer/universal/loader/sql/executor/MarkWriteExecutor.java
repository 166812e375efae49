/*
 * Applies staged rows to the target table according to a marker column. It runs up to three
 * dialect-generated statements in a fixed order: delete, then insert, then update. Each step runs
 * only when its mark value is non-null, so a null mark turns that operation off, and each step
 * stores its update count in deletedRows, insertedRows or updatedRows of the base class. A
 * SQLException in any step throws a FineDPException with WRITE_DATA_ERROR, so the later steps are
 * skipped, and statements already executed are not undone here.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql.executor;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * 根据一个数据标记字段来标记写入字段是插入/更新/删除的执行器
 */
public class MarkWriteExecutor extends SqlWriteExecutor {

    /**
     * Name of the staging column whose value selects the operation for each row; every SQL builder
     * in execute receives it together with the matching mark value.
     */
    protected String markColumn;
    /**
     * Mark values compared against markColumn; a null value skips the matching step in execute.
     */
    protected String insertMark;
    protected String deleteMark;
    protected String updateMark;
    /**
     * Chooses between the dialect's physical delete SQL and its logical delete SQL for rows
     * carrying deleteMark.
     */
    protected boolean physicalDelete;
    /**
     * Passed only to the logical delete builder, so it has no effect when physicalDelete is true.
     */
    protected boolean onlyMarkValueNull;

    public MarkWriteExecutor(String targetTableWithQuote,
                             String stagingTableWithQuote,
                             DPDialect dialect,
                             List<String> columns,
                             List<String> pkColumns,
                             boolean isLogicalPrimaryKey,
                             String markColumn,
                             String insertMark,
                             String deleteMark,
                             String updateMark,
                             boolean physicalDelete,
                             boolean onlyMarkValueNull) {
        super(targetTableWithQuote, stagingTableWithQuote, dialect, columns, pkColumns, isLogicalPrimaryKey);
        this.markColumn = markColumn;
        this.insertMark = insertMark;
        this.deleteMark = deleteMark;
        this.updateMark = updateMark;
        this.physicalDelete = physicalDelete;
        this.onlyMarkValueNull = onlyMarkValueNull;
    }

    @Override
    public void execute(Statement stat) {
        // The three blocks run one after another on the same Statement with no transaction
        // handling here, so their order is the order in which the target table changes.
        if (deleteMark != null) {
            // 如果定义了删除标记，先删除
            String deleteSql = physicalDelete
                    ? dialect.loadPhysicalDeleteWithMarkSql(
                            pkColumns,
                            false,
                            targetTableWithQuote,
                            stagingTableWithQuote,
                            markColumn,
                            deleteMark)
                    : dialect.loadLogicalDeleteWithMarkSql(
                    pkColumns,
                    false,
                    targetTableWithQuote,
                    stagingTableWithQuote,
                    markColumn,
                    deleteMark,
                    onlyMarkValueNull);
            try {
                DPLogger.getLogger().info("[MarkWriteExecutor] execute delete sql: {}", deleteSql);
                long start = System.currentTimeMillis();
                stat.execute(deleteSql);
                // If the driver reports no count, getUpdateCount gives -1 and that value is
                // stored.
                deletedRows = stat.getUpdateCount();
                long end = System.currentTimeMillis();
                DPLogger.getLogger().info("[MarkWriteExecutor] delete succeed using {} ms, effected {} rows", end - start, deletedRows);
            } catch (SQLException e) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }

        // The insert builder receives no primary key columns, unlike the delete and update
        // builders, which are both given pkColumns.
        if (insertMark != null) {
            // 如果定义了插入标记，再插入
            String insertSql = dialect.loadInsertWithMarkSql(
                    columns,
                    targetTableWithQuote,
                    stagingTableWithQuote,
                    markColumn,
                    insertMark);
            try {
                DPLogger.getLogger().info("[MarkWriteExecutor] execute insert sql: {}", insertSql);
                long start = System.currentTimeMillis();
                stat.execute(insertSql);
                insertedRows = stat.getUpdateCount();
                long end = System.currentTimeMillis();
                DPLogger.getLogger().info("[MarkWriteExecutor] insert succeed using {} ms, effected {} rows", end - start, insertedRows);
            } catch (SQLException e) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }

        // Update runs last, after rows marked for deletion and insertion have already been
        // applied.
        if (updateMark != null) {
            // 如果定义了更新标记，再更新
            String updateSql = dialect.loadUpdateWithMarkSql(
                    columns,
                    pkColumns,
                    false,
                    targetTableWithQuote,
                    stagingTableWithQuote,
                    markColumn,
                    updateMark);
            try {
                DPLogger.getLogger().info("[MarkWriteExecutor] execute update sql: {}", updateSql);
                long start = System.currentTimeMillis();
                stat.execute(updateSql);
                // As with the other steps, a step that is skipped leaves its counter at whatever
                // value it held before.
                updatedRows = stat.getUpdateCount();
                long end = System.currentTimeMillis();
                DPLogger.getLogger().info("[MarkWriteExecutor] update succeed using {} ms, effected {} rows", end - start, updatedRows);
            } catch (SQLException e) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }
    }
}
