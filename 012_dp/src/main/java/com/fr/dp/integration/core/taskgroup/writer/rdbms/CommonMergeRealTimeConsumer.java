/*
 * JDBC real-time consumer that writes inserts and non-key updates through a single
 * insert-or-update statement per event. There is no separate update pass followed by an insert
 * pass. Updates that change the primary key are queued in a separate delete-then-insert batch.
 */
package com.fr.dp.integration.core.taskgroup.writer.rdbms;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.util.Configuration;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class CommonMergeRealTimeConsumer extends JDBCRealTimeConsumer {

    /**
     * 创建一个实时任务同步消费者
     *
     * @param tableConfig
     * @param realTimeTaskConfig 存放了同步成功或失败时的配置
     * @param logAdapter
     */
    public CommonMergeRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
    }

    @Override
    protected void update(DataEventRecord event) {
        // In both branches, the pending batch is checked against the new type first, and only then
        // is the type set and the event queued. Key-changing updates go to DELETE_AND_INSERT and
        // all others to INSERT_AND_UPDATE.
        if (isPrimaryUpdate(event)) {
            // 修改了主键的更新事件按先删除后插入处理
            checkBatchEvents(BatchEventsType.DELETE_AND_INSERT);
            setBatchEventsType(BatchEventsType.DELETE_AND_INSERT);
            addBatchEvents(event);
        } else {
            checkBatchEvents(BatchEventsType.INSERT_AND_UPDATE);
            setBatchEventsType(BatchEventsType.INSERT_AND_UPDATE);
            addBatchEvents(event);
        }
    }

    @Override
    protected void initInsertAndUpdateSql(LinkedHashMap<String, String> valueHolders) {
        DPDialect dialect = getDialect();
        insertSql = dialect.insertTemplate(allFdlMappedTargetColumns, new ArrayList<>(valueHolders.values()), targetFullName);
        // Here updateSql comes from insertUpdateTemplate keyed on targetPrimaryColumns, and
        // doInsertUpdate runs only this statement.
        updateSql = dialect.insertUpdateTemplate(allFdlMappedTargetColumns, targetPrimaryColumns, valueHolders, targetFullName);
    }

    @Override
    protected void doInsertUpdate(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        // The update counts are ignored, so no event is retried as a plain insert.
        doBatchUpdate(connectionExecutor,eventRecords);
    }


    @Override
    protected void updateWrapper(DataEventRecord eventRecord, PreparedStatement statement) throws SQLException {
        // Only the after image is bound. No before-image key parameters follow, unlike the
        // no-primary-key path of the batching consumer.
        dataSource.getRecordHandler().wrapperFillRecord(
                eventRecord.getAfterColumns(), statement, allSettableTargetColumnsMetaInfoList, sourceColumns, true, targetColumnWriters
        );
    }
}
