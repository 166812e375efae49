/*
 * JDBC real-time writer for GaussDB. initExtraColumns splits the mapped target columns into
 * primary and non-primary groups. Those groups drive the insert and update SQL templates and the
 * parameter binding in updateWrapper. Update events that change the primary key are batched as
 * delete-and-insert, and other updates as plain UPDATE. Inserts that fail with a unique or
 * cardinality violation SQL state are silently skipped, and insert/update batches are executed
 * through the batch update path.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.JDBCRealTimeConsumer;
import com.fr.dp.integration.datasource.rdbms.postgresql.CommonPostgreSqlJdbcHandler;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 实时同步 GaussDB
 */
public class GaussDbRealTimeConsumer extends JDBCRealTimeConsumer {
    protected List<DPMetaColumn> nonPrimarySettableMetaColumns; // UPDATE的SET部分
    /**
     * Non-primary names from all mapped target columns, used for the SET list of the UPDATE
     * template.
     */
    protected List<String> nonPrimaryAllColumns;
    protected List<String> targetNoPrimaryColsInSourceTable; // 目标表非主键列对应的源表列
    protected  List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> nonPrimarySettableColumnWriters; // 目标表中的非主键列对应的writer
    /**
     * In PostgreSQL-compatible servers, 23505 is unique_violation and 21000 is
     * cardinality_violation. Either one makes dealInsertException return without further handling.
     */
    private final Set<String> uniqueViolationSQLState = Stream.of("21000", "23505").collect(Collectors.toSet());

    public GaussDbRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
    }

    @Override
    protected void initExtraColumns() {
        super.initExtraColumns();

        // 初始化update时的写入列（注意需要跟insert区分）
        nonPrimarySettableMetaColumns = new ArrayList<>();
        nonPrimaryAllColumns = new ArrayList<>();
        targetNoPrimaryColsInSourceTable = new ArrayList<>();
        nonPrimarySettableColumnWriters = new ArrayList<>();
        // Preserves the mapped order, so the template's SET columns follow
        // allFdlMappedTargetColumns.
        for (String columnName : allFdlMappedTargetColumns) {
            if (!targetPrimaryColumns.contains(columnName)) {
                nonPrimaryAllColumns.add(columnName);
            }
        }

        // 以sink表为基准确定update需要写入的列
        for (int i = 0; i < allSettableTargetColumnsMetaInfoList.size(); i++) {
            String columnName = allSettableTargetColumns.get(i);
            if (!targetPrimaryColumns.contains(columnName)) {
                nonPrimarySettableMetaColumns.add(allSettableTargetColumnsMetaInfoList.get(i));
                targetNoPrimaryColsInSourceTable.add(sourceColumns.get(i));
                nonPrimarySettableColumnWriters.add(targetColumnWriters.get(i));
            }
        }
    }

    @Override
    protected void initDdlHandler() {
        ddlHandler = CommonPostgreSqlJdbcHandler.getInstance();
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("gaussdb");
    }

    @Override
    protected void insert(DataEventRecord event) {
        checkBatchEvents(BatchEventsType.INSERT);
        setBatchEventsType(BatchEventsType.INSERT);
        addBatchEvents(event);
    }

    @Override
    protected void update(DataEventRecord event) {
        // A key change is batched as delete-and-insert; otherwise the event joins an UPDATE batch.
        // Both branches call checkBatchEvents, setBatchEventsType and addBatchEvents in that
        // order.
        if (isPrimaryUpdate(event)) {
            checkBatchEvents(BatchEventsType.DELETE_AND_INSERT);
            setBatchEventsType(BatchEventsType.DELETE_AND_INSERT);
            addBatchEvents(event);
        } else {
            checkBatchEvents(BatchEventsType.UPDATE);
            setBatchEventsType(BatchEventsType.UPDATE);
            addBatchEvents(event);
        }
    }

    @Override
    protected void dealInsertException(Exception e, DataEventRecord eventRecord) {
        // Only SQLExceptions whose SQL state is in uniqueViolationSQLState are skipped; everything
        // else goes to the parent handler.
        if (e instanceof SQLException && isDuplicateException((SQLException) e)) {
            return;
        }
        super.dealInsertException(e, eventRecord);
    }

    protected boolean isDuplicateException(SQLException e) {
        return uniqueViolationSQLState.contains(e.getSQLState());
    }

    @Override
    protected void initInsertAndUpdateSql(LinkedHashMap<String, String> valueHolders) {
        DPDialect dialect = getDialect();
        insertSql = dialect.insertTemplate(allFdlMappedTargetColumns, new ArrayList<>(valueHolders.values()), targetFullName);
        // When every mapped column is a key there is nothing to SET, so updateSql is not assigned
        // here.
        if (!nonPrimaryAllColumns.isEmpty()) {
            updateSql = dialect.updateTemplate(nonPrimaryAllColumns, targetPrimaryColumns, valueHolders, targetFullName);
        }
    }

    @Override
    protected void doInsertUpdate(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        // Both inserts and updates from a batch go through the parent's batch update routine.
        doBatchUpdate(connectionExecutor, eventRecords);
    }

    @Override
    protected void updateWrapper(DataEventRecord eventRecord, PreparedStatement statement) throws SQLException {
        // Non-primary after-image values fill the SET placeholders first. The before-image key
        // values then fill the WHERE placeholders, offset by the number of non-primary source
        // columns.
        dataSource.getRecordHandler().wrapperFillRecord(eventRecord.getAfterColumns(), statement, nonPrimarySettableMetaColumns, targetNoPrimaryColsInSourceTable, true, nonPrimarySettableColumnWriters);
        dataSource.getRecordHandler().wrapperFillRecord(eventRecord.getBeforeColumns(), statement, primaryColumnMetaInfoList, targetPkColsInSourceTable, true, targetPrimaryColumnWriters, targetNoPrimaryColsInSourceTable.size());
    }
}
