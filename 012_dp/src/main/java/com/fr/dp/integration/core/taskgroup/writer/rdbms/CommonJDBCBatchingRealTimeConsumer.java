/*
 * JDBC real-time consumer that writes inserts and updates as a batch update first, then
 * batch-inserts the events whose update touched no row. Events are deduplicated by key before the
 * batch runs, so each key is written once per batch. When enableNoPrimary is set, delete and
 * update binding duplicates the key-column metadata, source names and writers, giving two
 * statement parameters per key column. Otherwise binding falls back to the parent's behavior.
 */
package com.fr.dp.integration.core.taskgroup.writer.rdbms;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.util.PipelineEventRecordUtils;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonJDBCBatchingRealTimeConsumer extends JDBCRealTimeConsumer {

    /**
     * Read once from the task config. It selects both the statement templates and the parameter
     * binding used for delete and update.
     */
    private final boolean enableNoPrimary;

    /**
     * 创建一个实时任务同步消费者
     *
     * @param tableConfig
     * @param realTimeTaskConfig 存放了同步成功或失败时的配置
     * @param logAdapter
     */
    public CommonJDBCBatchingRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        enableNoPrimary = realTimeTaskConfig.isEnableNoPrimary();
    }

    @Override
    protected void initInsertAndUpdateSql(LinkedHashMap<String, String> valueHolders) {
        DPDialect dialect = getDialect();
        insertSql = dialect.insertTemplate(allFdlMappedTargetColumns, new ArrayList<>(valueHolders.values()), targetFullName);
        // The update template receives the target table's primary-key names as reported by the
        // data source, alongside targetPrimaryColumns.
        List<String> pkColumn = dataSource.getPkNames(connection.getDBName(), targetDbTable);
        updateSql = dialect.updateTemplate(allFdlMappedTargetColumns, pkColumn, targetPrimaryColumns, valueHolders, targetFullName, enableNoPrimary);
    }

    @Override
    protected void initDeleteSql(LinkedHashMap<String, String> valueHolders) {
        deleteSql = getDialect().deleteTemplate(targetPrimaryColumns, valueHolders, targetFullName, enableNoPrimary);
    }

    @Override
    protected void doInsertUpdate(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        List<DataEventRecord> deduplicate = deduplicate(eventRecords);
        // The batch runs over the deduplicated list, so result[i] belongs to deduplicate.get(i).
        int[] result = doBatchUpdate(connectionExecutor, deduplicate);
        List<DataEventRecord> insertEvent = new ArrayList<>();
        for (int i = 0; i < result.length; i++) {
            // An update count of 0 means no row matched, so that event is collected for the insert
            // pass. For example, counts [1, 0, 1] send only the second event to doBatchInsert.
            if (result[i] == 0){
                insertEvent.add(deduplicate.get(i));
            }
        }
        doBatchInsert(connectionExecutor, insertEvent);
    }

    @Override
    protected void deleteWrapper(Map<String, Column> record, PreparedStatement statement) throws SQLException {
        if (enableNoPrimary){
            // Each key column's metadata, source name and writer are repeated back to back so that
            // positions line up with two parameters per key column. For example, keys [a, b]
            // become [a, a, b, b].
            List<DPMetaColumn> doublePrimaryColumnMetaInfoList = doDoubleList(primaryColumnMetaInfoList);
            List<String> doubleTargetPkColsInSourceTable = doDoubleList(targetPkColsInSourceTable);
            List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> doubleTargetPrimaryColumnWriters = doDoubleList(targetPrimaryColumnWriters);
            dataSource.getRecordHandler().wrapperFillRecord(record, statement, doublePrimaryColumnMetaInfoList, doubleTargetPkColsInSourceTable, true, doubleTargetPrimaryColumnWriters);
        } else {
            super.deleteWrapper(record, statement);
        }
    }

    @Override
    protected void updateWrapper(DataEventRecord eventRecord, PreparedStatement statement) throws SQLException {
        if (enableNoPrimary){
            // Binds all settable target columns from the after image first. It then binds the key
            // columns from the before image, each twice, passing sourceColumns.size() as the extra
            // argument.
            dataSource.getRecordHandler().wrapperFillRecord(
                    eventRecord.getAfterColumns(), statement, allSettableTargetColumnsMetaInfoList, sourceColumns, true, targetColumnWriters
            );
            List<DPMetaColumn> doublePrimaryColumnMetaInfoList = doDoubleList(primaryColumnMetaInfoList);
            List<String> doubleTargetPkColsInSourceTable = doDoubleList(targetPkColsInSourceTable);
            List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> doubleTargetPrimaryColumnWriters = doDoubleList(targetPrimaryColumnWriters);
            dataSource.getRecordHandler().wrapperFillRecord(
                    eventRecord.getBeforeColumns(), statement, doublePrimaryColumnMetaInfoList, doubleTargetPkColsInSourceTable, true, doubleTargetPrimaryColumnWriters, sourceColumns.size()
            );
        } else {
            super.updateWrapper(eventRecord, statement);
        }
    }

    /**
     * Returns a new list with each element repeated consecutively. The input is not changed, and
     * an empty list gives an empty list.
     */
    private <T> List<T> doDoubleList(List<T> list){
        List<T> result = new ArrayList<>();
        for (T t : list) {
            result.add(t);
            result.add(t);
        }
        return result;
    }

    /**
     * Keys each event by its values for targetPkColsInSourceTable. When an event's before key
     * matches a pending event's after key, the pending event is removed and its before image is
     * copied into the new event, which is modified in place. A chain of updates therefore
     * collapses into one event starting from the first before image. For example, updates k1→k2
     * then k2→k3 leave one event k1→k3 keyed by k3. Map order decides batch order, and a removed
     * and re-put key moves to the end.
     */
    protected List<DataEventRecord> deduplicate(List<DataEventRecord> events){
        LinkedHashMap<List<String>, DataEventRecord> deduplicatedEvents = new LinkedHashMap<>(events.size());
        for (DataEventRecord event : events) {
            Pair<List<String>, List<String>> beforeAndAfterKeys = PipelineEventRecordUtils.getBeforeAndAfterKeys(event, targetPkColsInSourceTable);
            List<String> beforeKey = beforeAndAfterKeys.getLeft();
            List<String> afterKey = beforeAndAfterKeys.getRight();
            DataEventRecord remove = deduplicatedEvents.remove(beforeKey);
            if (remove != null){
                event.setBeforeColumns(remove.getBeforeColumns());
            }
            deduplicatedEvents.put(afterKey, event);
        }
        return new ArrayList<>(deduplicatedEvents.values());
    }

}
