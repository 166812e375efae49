/*
 * Writes each batch with a subclass's bulk-load command and falls back to a JDBC consumer when the
 * load does not report success. processDMLEvents only queues events. doBatch collapses them by
 * primary key into inserts and deletes, clears loadSuccess, and calls doLoad; if loadSuccess is
 * still false, it passes the original, unreduced events to the fallback. The fallback is built and
 * initialised in the constructor, and it shares this consumer's datasource, its column
 * configuration after column changes, and its dirty-data collector.
 */
package com.fr.dp.integration.core.taskgroup.writer.rdbms;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.integration.core.dirty.collector.RealtimeDirtyDataCollector;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.util.PipelineEventRecordUtils;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过数据库专有的上传命令写入数据，上传未成功时降级为JDBC方式写入
 */
public abstract class LoadRealTimeConsumer extends RdbmsRealTimeConsumer {

    /**
     * Taken from the logical-delete setting; when true, deletes created for key-changing updates
     * carry logicalDeleteColumnName set to true.
     */
    protected final boolean logicalUpdate;
    private final JDBCRealTimeConsumer jdbcRealTimeConsumer;
    /**
     * Reset before every doLoad; doLoad must set it to true, or the batch goes to the JDBC
     * fallback.
     */
    protected AtomicBoolean loadSuccess = new AtomicBoolean(false);
    public LoadRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        this.logicalUpdate = realTimeTaskConfig.isLogicalDeleteEnabled();
        // degradeConsumer is protected so subclasses can supply a different fallback; the fallback
        // is initialised here, before any batch arrives.
        this.jdbcRealTimeConsumer = degradeConsumer(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        this.jdbcRealTimeConsumer.init();
    }

    @Override
    protected void processDMLEvents(DataEventRecord event) {
        addBatchEvents(event);
    }

    @Override
    protected void doBatch(final List<DataEventRecord> eventRecords) {
        // Only the load sees the key-collapsed events.
        List<DataEventRecord> deduplicate = deduplicate2InsertDelete(eventRecords);
        loadSuccess.set(false);
        doLoad(deduplicate);
        if (!loadSuccess.get()) {
            // The fallback receives a copy of the original events rather than the collapsed ones,
            // so it replays the real insert, update and delete sequence.
            jdbcRealTimeConsumer.processEvents(new ArrayList<>(eventRecords));
        }
    }

    protected JDBCRealTimeConsumer degradeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                                                   Configuration tableConfig, RealtimeLogAdapter logAdapter,
                                                   RealTimeConsumerEventListener eventListener) {
        return new InnerJDBCRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
    }

    protected abstract void doLoad(final List<DataEventRecord> eventRecords);

    @Override
    public void initColumnsAfterColumnChange() {
        super.initColumnsAfterColumnChange();
        // Column configs are copied into the fallback before it rebuilds its own column state.
        jdbcRealTimeConsumer.setColumnConfigs(columnConfigs);
        jdbcRealTimeConsumer.initColumnsAfterColumnChange();
    }

    @Override
    public void setDirtyDataCollector(RealtimeDirtyDataCollector dataCollector) {
        super.setDirtyDataCollector(dataCollector);
        jdbcRealTimeConsumer.setDirtyDataCollector(dataCollector);
    }

    /**
     * Keeps one event per key list, and a later event for the same key overwrites an earlier one.
     * For example, INSERT k=1 followed by DELETE k=1 leaves only the DELETE. The result follows
     * HashMap iteration order, not event order.
     */
    private List<DataEventRecord> deduplicate2InsertDelete(List<DataEventRecord> events) {
        HashMap<List<String>, DataEventRecord> deduplicatedEvents = new HashMap<>(events.size());
        for (DataEventRecord event : events) {
            Pair<List<String>, List<String>> beforeAndAfterKeys = PipelineEventRecordUtils.getBeforeAndAfterKeys(event, targetPkColsInSourceTable);
            List<String> beforeKey = beforeAndAfterKeys.getLeft();
            List<String> afterKey = beforeAndAfterKeys.getRight();
            switch (event.getType()) {
                case DELETE:
                    deduplicatedEvents.put(beforeKey, event);
                    break;
                case UPDATE:
                    DataEventRecord insertEvent = new DataEventRecord();
                    // An update becomes an insert of its after image stored under the new key;
                    // clearing the before columns makes it a plain insert.
                    event.replicationTo(insertEvent);
                    insertEvent.setType(EventRecordType.INSERT);
                    insertEvent.setBeforeColumns(null);
                    deduplicatedEvents.put(afterKey, insertEvent);

                    // When the key changes, a delete of the before image is also stored under the
                    // old key. For example, an update from 1 to 2 yields an insert at key 2 and a
                    // delete at key 1.
                    if (!beforeKey.equals(afterKey)) {
                        DataEventRecord deleteEvent = new DataEventRecord();
                        event.replicationTo(deleteEvent);
                        deleteEvent.setType(EventRecordType.DELETE);
                        deleteEvent.setAfterColumns(null);
                        if (logicalUpdate) {
                            deleteEvent.getBeforeColumns().put(logicalDeleteColumnName, BoolColumn.valueOf(true));
                        }
                        deduplicatedEvents.put(beforeKey, deleteEvent);
                    }
                    break;
                case INSERT:
                    deduplicatedEvents.put(afterKey, event);
                    break;
                default:
                    break;
            }
        }
        return new ArrayList<>(deduplicatedEvents.values());
    }

    /**
     * Its recordFailed and recordSuccess are overridden with empty bodies, so fallback writes add
     * no success or failure recording of their own.
     */
    private class InnerJDBCRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {

        public InnerJDBCRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
            super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        }

        @Override
        protected RdbmsDatasource getDataSource() {
            // Uses the outer consumer's datasource, so the fallback writes to the same target.
            return LoadRealTimeConsumer.this.dataSource;
        }

        @Override
        protected void recordFailed(List<DataEventRecord> eventRecords, DBTable sourceTable) {
        }

        @Override
        protected void recordSuccess(List<DataEventRecord> eventRecords, DBTable sourceTable) {
        }
    }
}
