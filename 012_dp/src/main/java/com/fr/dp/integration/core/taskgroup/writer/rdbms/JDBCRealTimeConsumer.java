/*
 * Writes real-time change events to a relational target over JDBC, grouping consecutive events of
 * one batch kind and running each batch with prepared SQL. processDMLEvents routes each event to
 * insert, update or delete. Each of these calls checkBatchEvents, which flushes the pending batch
 * when the kind changes, then records the new kind and queues the event. doBatch opens an executor
 * on the configured connection and dispatches on batchEventsType. The batch paths retry row by row
 * when the whole batch throws, so only the failing records end up marked failed.
 */
package com.fr.dp.integration.core.taskgroup.writer.rdbms;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class JDBCRealTimeConsumer extends RdbmsRealTimeConsumer {
    /**
     * Kind of the batch currently being accumulated; null after resetBatch means nothing is
     * pending, so the next checkBatchEvents does not flush.
     */
    protected BatchEventsType batchEventsType;

    /**
     * One writer per settable target column, in the order of allSettableTargetColumnsMetaInfoList;
     * the primary-key list holds the same writer objects for the key columns, in the same relative
     * order, and is what the key-binding wrappers use.
     */
    protected List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> targetColumnWriters;
    protected List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> targetPrimaryColumnWriters;


    public JDBCRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                                Configuration conf, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, conf, logAdapter, eventListener);
    }

    @Override
    protected void initExtraColumns() {
        // 目标列及主键列的写入器
        targetColumnWriters = new ArrayList<>();
        targetPrimaryColumnWriters = new ArrayList<>();
        // The writer is chosen by column type and the connection of the configured name; key
        // columns get their writer added to both lists, so the two lists stay aligned with their
        // metadata lists.
        for (DPMetaColumn metaColumn : allSettableTargetColumnsMetaInfoList) {
            ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writer =
                    dialect.columnDialect().getWriter(metaColumn.getColumnType(),
                            DPConnectionPool.getRdbmsConnection(realTimeTaskConfig.getConnName()));
            targetColumnWriters.add(writer);
            if (metaColumn.isPk()) {
                targetPrimaryColumnWriters.add(writer);
            }
        }
    }

    @Override
    protected void initSql() {
        // Column name to placeholder text, in mapping order, because a LinkedHashMap keeps
        // insertion order and the SQL templates depend on it.
        LinkedHashMap<String, String> valueHolders = new LinkedHashMap<>(allFdlMappedTargetColumns.size());

        for (DPMetaColumn dpMetaColumn : allFdlMappedTargetColumnsMetaInfoList) {
            valueHolders.put(dpMetaColumn.getName(), dialect.calcValueHolder(dpMetaColumn));
            // When update timestamps are enabled, the timestamp column's placeholder is replaced
            // by the dialect's UTC-millis expression, so the database computes that value;
            // re-putting an existing key keeps its position in the map.
            if (realTimeTaskConfig.isAddUpdateTimestampEnabled() && StringUtils.equals(dpMetaColumn.getName(), updateTimestampColumnName)) {
                valueHolders.put(dpMetaColumn.getName(), dialect.utcTimestampMillisExpression());
            }
        }
        // Insert, update and delete SQL are all built from the same placeholder map; subclasses
        // fill insertSql and updateSql.
        initInsertAndUpdateSql(valueHolders);
        initDeleteSql(valueHolders);
    }

    protected void initDeleteSql(LinkedHashMap<String, String> valueHolders) {
        // The delete statement is keyed only by targetPrimaryColumns, so its parameters are the
        // key values bound by deleteWrapper.
        this.deleteSql = getDialect().deleteTemplate(targetPrimaryColumns, valueHolders, targetFullName);
    }

    protected abstract void initInsertAndUpdateSql(LinkedHashMap<String, String> valueHolders);

    @Override
    protected void processDMLEvents(DataEventRecord event) {
        // Event types other than INSERT, UPDATE and DELETE are ignored and never queued.
        switch (event.getType()) {
            case INSERT:
                insert(event);
                break;
            case UPDATE:
                update(event);
                break;
            case DELETE:
                delete(event);
                break;
            default:
                break;
        }
    }

    protected void insert(DataEventRecord event) {
        // Inserts and updates share the INSERT_AND_UPDATE kind, so a run of them stays in one
        // batch; a pending DELETE batch is flushed first.
        checkBatchEvents(BatchEventsType.INSERT_AND_UPDATE);
        setBatchEventsType(BatchEventsType.INSERT_AND_UPDATE);

        // 转化为upsert
        event.setBeforeColumns(event.getAfterColumns());
        // With before equal to after, any step that reads the before image sees the new row's own
        // key.
        addBatchEvents(event);
    }

    protected void update(DataEventRecord event) {
        checkBatchEvents(BatchEventsType.INSERT_AND_UPDATE);
        setBatchEventsType(BatchEventsType.INSERT_AND_UPDATE);
        addBatchEvents(event);
    }

    /**
     * Compares each key column's before and after values as strings and returns true at the first
     * difference; for example, before id=1 and after id=2 gives true, while equal keys give false.
     */
    protected boolean isPrimaryUpdate(DataEventRecord event) {
        Map<String, Column> beforeColumns = event.getBeforeColumns();
        Map<String, Column> afterColumns = event.getAfterColumns();
        for (String primaryColumn : targetPkColsInSourceTable) {
            if (!StringUtils.equals(beforeColumns.get(primaryColumn).asString(), afterColumns.get(primaryColumn).asString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A pending INSERT_AND_UPDATE batch is flushed before deletes start, so deletes are never
     * mixed with upserts in one batch.
     */
    protected void delete(DataEventRecord event) {
        checkBatchEvents(BatchEventsType.DELETE);
        setBatchEventsType(BatchEventsType.DELETE);
        addBatchEvents(event);
    }

    @Override
    protected void doBatch(final List<DataEventRecord> eventRecords) {
        // A new executor is created for every batch, bound to the configured connection name.
        IndependentExecutor connectionExecutor = new IndependentExecutor(realTimeTaskConfig.getConnName());
        try {
            connectionExecutor.monoExecute(mono -> {
                // Stops the batch before any SQL runs if the thread has been interrupted.
                if (Thread.currentThread().isInterrupted()) {
                    TerminableExceptionUtils.throwTerminableException();
                }
                // insert, update and delete here only set INSERT_AND_UPDATE or DELETE; the
                // remaining cases run only when another caller sets those kinds.
                switch (batchEventsType) {
                    case INSERT_AND_UPDATE:
                        doInsertUpdate(mono, eventRecords);
                        break;
                    case DELETE_AND_INSERT:
                        doDeleteInsert(mono, eventRecords);
                        break;
                    case INSERT:
                        doBatchInsert(mono, eventRecords);
                        break;
                    case UPDATE:
                        doBatchUpdate(mono, eventRecords);
                        break;
                    case DELETE:
                        doBatchDelete(mono, eventRecords);
                        break;
                    default:
                        break;
                }
            });
        } catch (Exception e) {
            // Any exception that escapes the executor marks every record in the batch failed and
            // gives all of them the same error bean.
            DPLogger.getLogger().error(e.getMessage(), e);
            eventRecords.forEach(eventRecord -> eventRecord.setFailed(true));
            DirtyDataErrorBean errorType = dataSource.getErrorType(e);
            eventRecords.forEach(eventRecord -> eventRecord.setErrorBean(errorType));
        }
    }


    protected abstract void doInsertUpdate(final JDBCExecutor connectionExecutor, final List<DataEventRecord> eventRecords);

    protected void doDeleteInsert(final JDBCExecutor connectionExecutor, final List<DataEventRecord> eventRecords) throws SQLException {
        connectionExecutor.onPreparedStatementList((statementList, connection) -> {
            // Statements come back in the order of the SQL array passed below: index 0 is the
            // delete and index 1 is the insert.
            PreparedStatement deleteStatement = statementList.get(0);
            PreparedStatement insertStatement = statementList.get(1);
            // With auto-commit off, each record's two deletes and its insert commit together or
            // are rolled back together; a failing record does not stop the remaining ones.
            connection.setAutoCommit(false);
            for (DataEventRecord eventRecord : eventRecords) {
                try {
                    // Deletes by the after-image key and then by the before-image key, so rows
                    // under both keys are gone before the insert. For example, a key change from 1
                    // to 2 removes rows 1 and 2, then inserts row 2.
                    deleteWrapper(eventRecord.getAfterColumns(), deleteStatement);
                    deleteStatement.execute();
                    deleteWrapper(eventRecord.getBeforeColumns(), deleteStatement);
                    deleteStatement.execute();
                    insertWrapper(eventRecord, insertStatement);
                    insertStatement.execute();
                    connection.commit();
                } catch (Exception ex) {
                    eventRecord.setFailed(true);
                    eventRecord.setErrorBean(dataSource.getErrorType(ex));
                    DPLogger.getLogger().error(ex.getMessage(), ex);
                    connection.rollback();
                }
            }
            return null;
        }, new String[]{deleteSql, insertSql});
    }

    protected void doBatchInsert(final JDBCExecutor connectionExecutor, final List<DataEventRecord> eventRecords) {
        try {
            // All records go into one JDBC batch; if it throws SQLException, the whole list is
            // executed again one record at a time.
            connectionExecutor.executeBatch(insertSql, statement -> {
                for (DataEventRecord record : eventRecords) {
                    insertWrapper(record, statement);
                    statement.addBatch();
                }

            });
        } catch (SQLException ex) {
            doOneInsert(connectionExecutor, eventRecords);
        }
    }


    /**
     * Runs one insert per record; a failing record is handed to dealInsertException and the loop
     * continues. A failure to open the statement is logged as a connection failure and rethrown as
     * a WRITE_DATA_ERROR FineDPException.
     */
    private void doOneInsert(final JDBCExecutor connectionExecutor, final List<DataEventRecord> eventRecords) {
        try {
            connectionExecutor.onPreparedStatement(insertSql, (statement, connection) -> {
                for (DataEventRecord eventRecord : eventRecords) {
                    try {
                        if (Thread.currentThread().isInterrupted()) {
                            TerminableExceptionUtils.throwTerminableException();
                        }
                        insertWrapper(eventRecord, statement);
                        statement.execute();
                    } catch (Exception e) {
                        dealInsertException(e, eventRecord);
                    } finally {
                        // Parameters are cleared after every record, including failed ones, so no
                        // binding carries over to the next record.
                        statement.clearParameters();
                    }
                }
                return null;
            });
        } catch (Exception ex) {
            logAdapter.errorTaskTargetWrite(I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Target_Connection_Failed", new String[]{realTimeTaskConfig.getConnName()}), ex);
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, ex);
        }
    }

    /**
     * Protected so subclasses can change how a single failed insert is handled; by default it logs
     * the error, marks the record failed and attaches the datasource's error type.
     */
    protected void dealInsertException(Exception e, DataEventRecord eventRecord) {
        DPLogger.getLogger().error(e.getMessage(), e);
        eventRecord.setFailed(true);
        eventRecord.setErrorBean(dataSource.getErrorType(e));
    }

    private void insertWrapper(DataEventRecord eventRecord, PreparedStatement statement) throws SQLException {
        // Binds the after image to every settable target column, using targetColumnWriters in the
        // same order.
        dataSource.getRecordHandler().wrapperFillRecord(eventRecord.getAfterColumns(), statement, allSettableTargetColumnsMetaInfoList, sourceColumns, true, targetColumnWriters);
    }

    /**
     * Returns the batch's per-statement counts, or the counts from the one-by-one retry when the
     * batch throws.
     */
    protected int[] doBatchUpdate(final JDBCExecutor connectionExecutor, final List<DataEventRecord> eventRecords) {
        try {
            return connectionExecutor.executeBatch(updateSql, statement -> {
                for (DataEventRecord record : eventRecords) {
                    updateWrapper(record, statement);
                    statement.addBatch();
                }

            });
        } catch (Exception ex) {
            return doOneUpdate(connectionExecutor, eventRecords);
        }
    }

    private int[] doOneUpdate(final JDBCExecutor connectionExecutor, final List<DataEventRecord> eventRecords) {
        // One slot per record, with the same index as eventRecords.
        final int[] result = new int[eventRecords.size()];
        try {
            connectionExecutor.onPreparedStatement(updateSql, (statement, connection) -> {
                for (int i = 0; i < eventRecords.size(); i++) {
                    DataEventRecord eventRecord = eventRecords.get(i);
                    try {
                        updateWrapper(eventRecord, statement);
                        result[i] = statement.executeUpdate();
                    } catch (Exception e) {
                        DPLogger.getLogger().error(e.getMessage(), e);
                        // A failed record reports 1 instead of an affected-row count; the failure
                        // itself is carried by the failed flag and the error bean.
                        result[i] = 1;
                        eventRecord.setFailed(true);
                        eventRecord.setErrorBean(dataSource.getErrorType(e));
                    } finally {
                        statement.clearParameters();
                    }
                }
                return null;
            });
        } catch (Exception ex) {
            logAdapter.errorTaskTargetWrite(I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Target_Connection_Failed", new String[]{realTimeTaskConfig.getConnName()}), ex);
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, ex);
        }
        return result;
    }

    /**
     * The after image fills the value parameters first. The before image's key values are then
     * bound with sourceColumns.size() as the extra argument, which places the key parameters after
     * the value parameters.
     */
    protected void updateWrapper(DataEventRecord eventRecord, PreparedStatement statement) throws SQLException {
        dataSource.getRecordHandler().wrapperFillRecord(eventRecord.getAfterColumns(), statement, allSettableTargetColumnsMetaInfoList, sourceColumns, true, targetColumnWriters);
        dataSource.getRecordHandler().wrapperFillRecord(eventRecord.getBeforeColumns(), statement, primaryColumnMetaInfoList, targetPkColsInSourceTable, true, targetPrimaryColumnWriters, sourceColumns.size());
    }

    protected void doBatchDelete(final JDBCExecutor connectionExecutor, final List<DataEventRecord> eventRecords) {
        try {
            connectionExecutor.executeBatch(deleteSql, statement -> {
                for (DataEventRecord record : eventRecords) {
                    // Deletes are keyed by the before image, the row as it was before the change.
                    deleteWrapper(record.getBeforeColumns(), statement);
                    statement.addBatch();
                }

            });
        } catch (Exception ex) {
            doOneDelete(connectionExecutor, eventRecords);
        }
    }

    /**
     * Same one-by-one fallback as the insert and update paths: each record's failure is kept on
     * that record, and only a failure to open the statement aborts the whole batch.
     */
    private void doOneDelete(final JDBCExecutor connectionExecutor, final List<DataEventRecord> eventRecords) {
        try {
            connectionExecutor.onPreparedStatement(deleteSql, (statement, connection) -> {
                for (DataEventRecord eventRecord : eventRecords) {
                    try {
                        deleteWrapper(eventRecord.getBeforeColumns(), statement);
                        statement.execute();
                    } catch (Exception e) {
                        eventRecord.setFailed(true);
                        eventRecord.setErrorBean(dataSource.getErrorType(e));
                        DPLogger.getLogger().error(e.getMessage(), e);
                    } finally {
                        statement.clearParameters();
                    }
                }
                return null;
            });
        } catch (Exception ex) {
            logAdapter.errorTaskTargetWrite(I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Target_Connection_Failed", new String[]{realTimeTaskConfig.getConnName()}), ex);
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, ex);
        }
    }

    protected void deleteWrapper(Map<String, Column> record, PreparedStatement statement) throws SQLException {
        dataSource.getRecordHandler().wrapperFillRecord(record, statement, primaryColumnMetaInfoList, targetPkColsInSourceTable, true, targetPrimaryColumnWriters);
    }

    protected void checkBatchEvents(BatchEventsType batchEventsType) {
        // Flushes only when a batch kind is already set and differs from the new one. For example,
        // INSERT, UPDATE, DELETE puts the first two in one batch, and the DELETE flushes them.
        if (this.batchEventsType != null && batchEventsType != this.batchEventsType) {
            flush();
        }
    }

    protected void setBatchEventsType(BatchEventsType batchEventsType) {
        this.batchEventsType = batchEventsType;
    }

    @Override
    protected void resetBatch() {
        super.resetBatch();
        // Clearing the kind after the base reset means the next event's check sees nothing pending
        // and does not trigger a flush.
        this.batchEventsType = null;
    }

    protected enum BatchEventsType {
        INSERT,
        UPDATE,
        INSERT_AND_UPDATE,
        DELETE_AND_INSERT,
        DELETE
    }

}
