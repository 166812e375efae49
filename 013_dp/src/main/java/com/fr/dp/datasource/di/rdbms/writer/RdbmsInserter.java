/*
 * Inserts buffered records into the target table, optionally as an insert-or-update keyed on the
 * table's primary key. calcSql builds the batch template and, when forceUpdateOnOneInsert is set,
 * a second keyed template for the row-by-row path. Each buffer is first tried as one batch. An
 * SQLException either aborts the task, when truncate-and-write meets a unique violation, or
 * replays the buffer record by record. During that replay, unique violations are recorded only if
 * configured, other failures become dirty records, and successes are counted.
 */
package com.fr.dp.datasource.di.rdbms.writer;

import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RdbmsInserter extends RdbmsDMLOperator {
    protected String insertRecordKey;
    protected String insertByteKey;
    /**
     * When false, a record rejected for a unique violation in the row-by-row path is dropped with
     * neither a dirty record nor a success count.
     */
    protected boolean collectOnUniqueViolation;
    /**
     * Read only in calcSql, so it must be set before the first doWrite to take effect.
     */
    private boolean forceUpdateOnOneInsert;
    private String writeOneSql;

    public boolean isForceUpdateOnOneInsert() {
        return forceUpdateOnOneInsert;
    }

    public void setForceUpdateOnOneInsert(boolean forceUpdateOnOneInsert) {
        this.forceUpdateOnOneInsert = forceUpdateOnOneInsert;
    }

    @Override
    public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
        super.init(writerConfig, datasource, metaColumns, writers);
        collectOnUniqueViolation = writerConfig.getBool("collectOnUniqueViolation", false);
        insertRecordKey = "insertSucceedRecords";
        insertByteKey = "insertSucceedBytes";
    }

    @Override
    public void calcSql() {
        List<String> columns = writerConfig.getList("column", String.class);
        boolean forceUpdate = writerConfig.getBool("forceUpdate", false);
        // Primary key names are looked up only when forceUpdate is on; otherwise an empty list
        // goes to the template builder.
        List<String> pkColumns = forceUpdate ? datasource.getPkNames(connName, dbTable) : Collections.emptyList();
        writeSql = WriterUtil.getWriteTemplate(columns, pkColumns,
                new ArrayList<>(getValueHolders().values()), "INSERT", forceUpdate, connName, tableFullName, datasource);
        // The row-by-row template always asks for an update on key conflict, whatever forceUpdate
        // says.
        if (forceUpdateOnOneInsert) {
            writeOneSql = WriterUtil.getWriteTemplate(columns,
                    datasource.getPkNames(connName, dbTable),
                    new ArrayList<>(getValueHolders().values()),
                    "INSERT", true, connName, tableFullName, datasource);
        }
        DPLogger.getLogger().info(String.format("Insert sql template: [%s]", writeSql) +
                (forceUpdateOnOneInsert ? ",forceUpdateOnOneInsert" : ""));
    }


    @Override
    protected void doWrite(JDBCExecutor connectionExecutor, List<Record> buffer) {
        doBatchInsert(connectionExecutor, buffer);
    }

    protected void doBatchInsert(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            int[] result = connectionExecutor.executeBatch(writeSql, statement -> {
                for (Record record : buffer) {
                    // Binds every written column, unlike the delete path, which binds only key
                    // columns.
                    datasource.getRecordHandler().wrapperFillRecord(record, statement, metaColumns, emptyAsNull, writers);
                    statement.addBatch();
                }
            });
            collectBatchInsert(buffer, result);
        } catch (SQLException e) {
            // Lets subclasses substitute a different exception before it is classified.
            SQLException exception = dealBatchException(e);
            // With truncate-and-write on a table that has a primary key, a unique violation fails
            // the task instead of being retried row by row.
            if (truncateAndWriteWithPrimaryKey &&
                    datasource.getErrorType(exception).getErrorType() == DirtyDataErrorType.UNIQUE_VIOLATION) {
                throw FineDPException.asException(DBErrorCode.UNIQUE_VIOLATION_EXCEPTION, exception);
            }
            DPLogger.getLogger().warn("Rollback this write and commit one line at a time, because:" + exception.getMessage());
            doOneInsert(connectionExecutor, buffer);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    protected void doOneInsert(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            // Falls back to the batch template when no separate row-by-row template was built.
            String writeOneSql0 = StringUtils.isEmpty(writeOneSql) ? writeSql : writeOneSql;
            connectionExecutor.onPreparedStatement(writeOneSql0, (statement, connection) -> {
                for (Record record : buffer) {
                    try {
                        datasource.getRecordHandler().wrapperFillRecord(record, statement, metaColumns,
                                emptyAsNull, writers);
                        statement.executeUpdate();
                        // Counts one record per successful executeUpdate, whatever the
                        // affected-row count.
                        collectOneInsert(record, 1);
                    } catch (SQLException e) {
                        DPLogger.getLogger().debug(e.getMessage());
                        DirtyDataErrorBean errorType = datasource.getErrorType(e);
                        // Duplicate-key rows get a description built from the primary key names
                        // and the compare-violation exception instead of the original
                        // SQLException.
                        if (errorType.getErrorType() == DirtyDataErrorType.UNIQUE_VIOLATION) {
                            if (collectOnUniqueViolation) {
                                taskPluginCollector.collectDirtyRecord(
                                        DirtyRecord.asDirtyRecord(
                                                record,
                                                new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION,
                                                        DirtyDataErrorType.UNIQUE_VIOLATION.getDesc(pkColumns)), FineDPException.asException(DBErrorCode.COMPARE_VIOLATION_EXCEPTION)));
                            }
                        } else {
                            collectOneFail(record, errorType, e);
                        }
                    } finally {
                        // Parameters are cleared after each record so values from a failed record
                        // are not reused for the next one.
                        statement.clearParameters();
                    }
                }
                return null;
            });
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }


    protected void collectBatchInsert(List<Record> buffer, int[] result) {
        taskPluginCollector.collect(insertRecordKey, SqlUtil.sumBatchResult(result));
        taskPluginCollector.collect(insertByteKey, buffer.stream().mapToLong(Record::getByteSize).sum());
    }

    protected void collectOneInsert(Record record, int size) {
        taskPluginCollector.collect(insertRecordKey, SqlUtil.getDMLResult(size));
        taskPluginCollector.collect(insertByteKey, record.getByteSize());
    }

    /**
     * Default hook that returns the exception unchanged.
     */
    protected SQLException dealBatchException(SQLException e) {
        return e;
    }
}
