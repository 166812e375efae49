/*
 * Writes one target table's realtime change events and reports progress for each source table.
 * processEvents sends each event by type: data events receive the source-table column for grouped
 * tasks and the logical-delete marker, then go to the subclass's processDMLEvents, which buffers
 * them with addBatchEvents. Marker and schema events flush first, so earlier rows are written
 * before a phase change or DDL. A flush hands the buffer to doBatch, splits the results per source
 * table into successes and failures, updates dirty-data and size counters, reports the last offset
 * and runs post-consume plugins. init and setDirtyDataCollector must both be called before events
 * with data arrive.
 */
package com.fr.dp.integration.core.taskgroup.writer;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.entities.mapping.AutoCreateTableMappingCache;
import com.fr.dp.integration.core.ddl.TableDDLResult;
import com.fr.dp.integration.core.dirty.collector.RealtimeDirtyDataCollector;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.core.record.TableChangeEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.plugin.PluginPipelinePostConsumeManager;
import com.fr.dp.integration.core.taskgroup.writer.plugin.PostConsumeProperties;
import com.fr.dp.integration.core.util.RealtimeConstants;
import com.fr.dp.integration.datasource.rdbms.ddl.DdlHandler;
import com.fr.dp.integration.datasource.rdbms.ddl.DdlHandlerContext;
import com.fr.dp.integration.util.PipelineEventRecordUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.MapUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public abstract class RealTimeConsumer {
    protected final RealTimeTaskConfig realTimeTaskConfig;
    protected final RealTimeConsumerEventListener eventListener;
    protected final RealtimeLogAdapter logAdapter;

    /**
     * Volatile because other threads set and read it through setRunning and isRunning.
     */
    private volatile boolean running;
    /**
     * resetBatch replaces this list instead of clearing it, so a list already handed to doBatch is
     * never emptied afterwards.
     */
    private List<DataEventRecord> batchEvents = new ArrayList<>();

    protected DBTable targetDbTable;
    protected String targetFullName;
    protected String insertSql;
    protected String updateSql;
    protected String deleteSql;

    protected List<Configuration> columnConfigs;
    protected List<DPMetaColumn> allFdlMappedTargetColumnsMetaInfoList;
    protected List<DPMetaColumn> allSettableTargetColumnsMetaInfoList;
    protected List<DPMetaColumn> primaryColumnMetaInfoList;
    protected List<String> allFdlMappedTargetColumns;
    protected List<String> allSettableTargetColumns;
    protected List<String> targetPrimaryColumns;

    protected List<String> sourceColumns;
    protected List<String> targetPkColsInSourceTable;

    protected CaseRule caseRule;
    protected MappingRule mappingRule;
    protected String logicalDeleteColumnName;
    protected String updateTimestampColumnName;
    protected DdlHandler ddlHandler;
    protected boolean autoCreateTable;
    private RealtimeDirtyDataCollector dirtyDataCollector;
    protected Configuration originalConfig;
    /**
     * False whenever the table belongs to a group, whatever the "applyDdl" setting says.
     */
    private final boolean applyDdl;
    protected DdlHandlerContext ddlHandlerContext;
    protected final boolean inGroup;
    /**
     * Column in which grouped tasks store each row's source table full name, so rows from several
     * source tables can be told apart in one target.
     */
    private final String sourceSchemaTableColumnName;

    public RealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                            Configuration tableConfig,
                            RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        this.realTimeTaskConfig = realTimeTaskConfig;
        this.inGroup = tableConfig.getBool("inGroup");
        this.applyDdl = !inGroup && tableConfig.getBool("applyDdl", false);
        this.targetDbTable = DBTable.ofDBTable(
                tableConfig.getString("database"),
                tableConfig.getString("schema"),
                tableConfig.getString("table"));
        this.originalConfig = tableConfig.getConfiguration("originalConfig");
        this.columnConfigs = tableConfig.getListConfiguration("columns");
        this.caseRule = CaseRule.valueOf(tableConfig.getString("caseRule"));
        // Resolves the mapping rule by id through the shared cache; an empty or unknown id leaves
        // it null.
        this.mappingRule = AutoCreateTableMappingCache.getInstance().getById(tableConfig.getString("mappingRule", "")).orElse(null);
        this.logicalDeleteColumnName = tableConfig.getString("logicalDeleteColumnName");
        this.updateTimestampColumnName = tableConfig.getString("updateTimestampColumnName");
        this.sourceSchemaTableColumnName = tableConfig.getString("sourceSchemaTableColumnName");
        this.autoCreateTable = tableConfig.getBool("autoCreateTable");
        this.logAdapter = logAdapter;
        this.eventListener = eventListener;
    }

    protected abstract DdlHandlerContext getDdlHandlerContext();

    protected boolean isApplyDdl() {
        return applyDdl;
    }

    /**
     * Columns are built before the DDL handler; both must be ready before processEvents runs.
     */
    public void init() {
        initColumns();
        initDdlHandler();
    }

    /**
     * doInitColumns fills the column lists, then the initExtraColumns hook (a no-op by default)
     * can add to them.
     */
    protected void initColumns() {
        doInitColumns();
        initExtraColumns();
    }

    protected abstract void doInitColumns();

    protected void beforeGetColumnMetaData() {

    }

    protected void initExtraColumns() {

    }

    protected abstract void initDdlHandler();

    /**
     * An empty list dispatches nothing, and the finally flush then returns at once because the
     * buffer is empty.
     */
    public void processEvents(List<EventRecord> eventList) {
        try {
            if (!eventList.isEmpty()) {
                for (EventRecord event : eventList) {
                    DBTable sourceDBTable = event.getSourceDBTable();
                    EventRecordType type = event.getType();
                    switch (type) {
                        case INSERT:
                        case UPDATE:
                        case DELETE:
                            handleDataEvent((DataEventRecord) event);
                            break;
                        case RESET_STATS:
                            // Buffered events are dropped without being written, and the reset
                            // event's own offset is reported.
                            eventListener.onResetSourceStats(sourceDBTable);
                            resetBatch();
                            setOffset(event);
                            break;
                        case SNAPSHOT_START:
                        case SNAPSHOT_FINISHED:
                        case INCREMENTAL_START:
                            // Writing the buffer at phase markers keeps snapshot rows and
                            // incremental rows out of the same batch.
                            flush();
                            break;
                        case SCHEMA_CHANGE:
                            flush();
                            handleSchemaEvent((SchemaChangeEventRecord) event);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Restores the interrupt flag so the finally block below sees it and skips the flush.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw e;
        } finally {
            // Even after an exception, the rows already buffered are written unless the thread was
            // interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                flush();
            }
        }
    }

    private void handleDataEvent(DataEventRecord dataEventRecord) {
        // Both row images receive the source table name; handleDataEvent runs before the
        // logical-delete rewrite, so that column is present for the subclass.
        if (inGroup) {
            addSourceSchemaTableColumnValue(dataEventRecord.getAfterColumns(), dataEventRecord.getSourceDBTable());
            addSourceSchemaTableColumnValue(dataEventRecord.getBeforeColumns(), dataEventRecord.getSourceDBTable());
        }
        switch (dataEventRecord.getType()) {
            case INSERT:
                if (realTimeTaskConfig.isLogicalDeleteEnabled()) {
                    dataEventRecord.addAfterColumn(logicalDeleteColumnName, RealtimeConstants.LOGICAL_NOT_DELETE);
                }
                break;
            case UPDATE:
                if (realTimeTaskConfig.isLogicalDeleteEnabled()) {
                    dataEventRecord.addBeforeColumn(logicalDeleteColumnName, RealtimeConstants.LOGICAL_NOT_DELETE);
                    dataEventRecord.addAfterColumn(logicalDeleteColumnName, RealtimeConstants.LOGICAL_NOT_DELETE);
                }
                break;
            case DELETE:
                // With logical delete on, a DELETE of row {id=1} becomes an UPDATE whose before
                // image is {id=1, flag=not deleted} and whose after image takes the before columns
                // with flag=deleted, so the target row is marked, not removed.
                if (realTimeTaskConfig.isLogicalDeleteEnabled()) {
                    dataEventRecord.setAfterColumns(dataEventRecord.getBeforeColumns());
                    dataEventRecord.addBeforeColumn(logicalDeleteColumnName, RealtimeConstants.LOGICAL_NOT_DELETE);
                    dataEventRecord.addAfterColumn(logicalDeleteColumnName, RealtimeConstants.LOGICAL_DELETED);
                    dataEventRecord.setType(EventRecordType.UPDATE);
                }
                break;
            default:
        }
        processDMLEvents(dataEventRecord);
    }

    private void addSourceSchemaTableColumnValue(Map<String, Column> columnMap, DBTable sourceDBTable) {
        // Empty images (for example the before image of an insert) are left as they are.
        if (MapUtil.isNotEmpty(columnMap)) {
            columnMap.put(sourceSchemaTableColumnName, new StringColumn(sourceDBTable.getFullName()));
        }
    }

    protected abstract void processDMLEvents(DataEventRecord dataEventRecord);

    /**
     * Schema change types other than column change, drop and rename are ignored here, and no
     * offset is reported for them.
     */
    private void handleSchemaEvent(SchemaChangeEventRecord event) {
        switch (event.getSchemaChangeType()) {
            case COLUMN_CHANGE:
                handleAlterColumns((ColumnChangeEventRecord) event);
                break;
            case DROP_TABLE:
            case RENAME_TABLE:
                handleSourceTableDeleted((TableChangeEventRecord) event);
                break;
            default:
        }
    }

    /**
     * Reports a drop or rename of the source table to the log and the listener; the target table
     * is only named in the result, together with whether DDL applying is on. For a rename, the
     * changed table id supplies the new source name.
     */
    protected void handleSourceTableDeleted(TableChangeEventRecord event) {
        String sourceTableFullName = event.getSourceDBTable().getFullName();
        String targetTableFullName = targetDbTable.getFullName();
        if (event.getSchemaChangeType() == SchemaChangeEventRecord.SchemaChangeType.DROP_TABLE) {
            logAdapter.infoTargetTableDDL(event.getSourceDBTable(),
                    I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Drop_Table", targetTableFullName),
                    I18nUtil.getLocText("FDL_PieplineInte_Drop_Table_Apply_Log", sourceTableFullName, targetTableFullName)
            );
            eventListener.onDDLResult(event.getSourceDBTable(),
                    TableDDLResult.ofDropTable(sourceTableFullName, targetTableFullName, isApplyDdl()));
        } else {
            logAdapter.infoTargetTableDDL(event.getSourceDBTable(),
                    I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Rename_Table", targetTableFullName),
                    I18nUtil.getLocText("FDL_PieplineInte_Rename_Table_Apply_Log", sourceTableFullName, targetTableFullName, sourceTableFullName, event.getChangedTableId().getFullName())
            );
            eventListener.onDDLResult(event.getSourceDBTable(),
                    TableDDLResult.ofRenameTable(sourceTableFullName, event.getChangedTableId().getFullName(), targetTableFullName, isApplyDdl()));
        }
        setOffset(event);
    }

    /**
     * The DDL is applied first, then the subclass rebuilds its column lists and statements for the
     * new layout, and only after that is the offset recorded, so a failure here leaves the offset
     * unreported.
     */
    protected void handleAlterColumns(ColumnChangeEventRecord event) {
        ddlHandler.handleAlterColumns(event, ddlHandlerContext);
        initColumnsAfterColumnChange();
        setOffset(event);
    }

    public abstract void initColumnsAfterColumnChange();

    /**
     * Does nothing on an empty buffer; otherwise writes it, counts the results and starts a fresh
     * list.
     */
    public void flush() {
        if (getBatchEvents().isEmpty()) {
            return;
        }
        consumeEventAndDealResult(this::doBatch, batchEvents);
        resetBatch();
    }

    protected abstract void doBatch(List<DataEventRecord> batchEvents);

    /**
     * The consumer writes the events first and is expected to mark failed records, since the split
     * into successes and failures below reads isFailed afterwards.
     */
    protected void consumeEventAndDealResult(Consumer<List<DataEventRecord>> consumer, List<DataEventRecord> events) {
        consumer.accept(events);
        Map<DBTable, List<DataEventRecord>> tableListMap = events.stream().collect(Collectors.groupingBy(EventRecord::getSourceDBTable));
        for (Map.Entry<DBTable, List<DataEventRecord>> dbTableListEntry : tableListMap.entrySet()) {
            DBTable sourceTable = dbTableListEntry.getKey();
            Map<Boolean, List<DataEventRecord>> recordMap = dbTableListEntry.getValue().stream().collect(Collectors.groupingBy(DataEventRecord::isFailed));
            // A table with no successes or no failures gives null from get, which the isEmpty
            // guards in recordSuccess and recordFailed must accept.
            recordSuccess(recordMap.get(false), sourceTable);
            recordFailed(recordMap.get(true), sourceTable);
            // groupingBy keeps list order within each group, so this is the offset of the table's
            // latest event in the batch.
            setOffset(dbTableListEntry.getValue().get(dbTableListEntry.getValue().size() - 1));
            // Plugin errors are logged and swallowed so that they cannot stop counting or offset
            // reporting for the remaining tables.
            try {
                PostConsumeProperties postConsumeProperties = new PostConsumeProperties(
                        realTimeTaskConfig, targetPkColsInSourceTable, sourceTable, targetDbTable);
                PluginPipelinePostConsumeManager.getInstance().handlePostConsume(events, postConsumeProperties);
            } catch (Throwable e) {
                DPLogger.getLogger().error("pipeline realtime consumer post consume failed", e);
            }
        }
    }

    protected void setOffset(EventRecord eventRecord) {
        eventListener.onEventOffset(eventRecord.getSourceDBTable(), eventRecord.getOffset(), eventRecord.getSourceOffset());
    }

    /**
     * Counts by final event type, so a logical delete is counted as an update. removeIfExist gives
     * the number of these records that were earlier held as dirty data; they move from failed to
     * inserted with zero bytes. For example, 5 successes of which 2 were dirty give failed -2,
     * inserted +2, and then the per-type counts of 5.
     */
    protected void recordSuccess(List<DataEventRecord> eventRecords, DBTable sourceTable) {
        if (CollectionUtils.isEmpty(eventRecords)) {
            return;
        }
        int removeNum = dirtyDataCollector.removeIfExist(sourceTable, eventRecords, targetPkColsInSourceTable);
        eventListener.onSizeChange(sourceTable,
                "writeFailedRecords", "writeFailedBytes", -1 * removeNum, 0L);
        eventListener.onSizeChange(sourceTable,
                "insertSucceedRecords", "insertSucceedBytes", removeNum, 0L);

        Map<EventRecordType, List<DataEventRecord>> recordTypeListMap = eventRecords.stream().collect(Collectors.groupingBy(EventRecord::getType));
        for (Map.Entry<EventRecordType, List<DataEventRecord>> entry : recordTypeListMap.entrySet()) {
            switch (entry.getKey()) {
                case INSERT:
                    eventListener.onSizeChange(sourceTable,
                            "insertSucceedRecords", "insertSucceedBytes", entry.getValue().size(), getByteSize(entry.getValue()));
                    break;
                case UPDATE:
                    eventListener.onSizeChange(sourceTable,
                            "updateSucceedRecords", "updateSucceedBytes", entry.getValue().size(), getByteSize(entry.getValue()));

                    break;
                case DELETE:
                    eventListener.onSizeChange(sourceTable,
                            "deleteSucceedRecords", "deleteSucceedBytes", entry.getValue().size(), getByteSize(entry.getValue()));
                    break;
                default:
            }
        }
    }

    /**
     * Earlier dirty copies are removed before each failed record is collected again under its
     * before and after key values. For example, 3 failures of which 1 was already dirty add 2
     * failed records carrying the bytes of all 3, and add 1 to the inserted count.
     */
    protected void recordFailed(List<DataEventRecord> eventRecords, DBTable sourceTable) {
        if (CollectionUtils.isEmpty(eventRecords)) {
            return;
        }
        int removeNum = dirtyDataCollector.removeIfExist(sourceTable, eventRecords, targetPkColsInSourceTable);
        logAdapter.warnTargetDirtyData(sourceTable,
                I18nUtil.getLocText("FDL_Pipeline_Consumer_Dirty_Data",
                        new String[]{targetFullName, String.valueOf(eventRecords.size())}));
        for (DataEventRecord eventRecord : eventRecords) {
            Pair<List<String>, List<String>> beforeAndAfterKeys = PipelineEventRecordUtils.getBeforeAndAfterKeys(eventRecord, targetPkColsInSourceTable);
            dirtyDataCollector.collectDirtyData(sourceTable, eventRecord, beforeAndAfterKeys);
        }
        eventListener.onSizeChange(sourceTable,
                "writeFailedRecords", "writeFailedBytes", eventRecords.size() - removeNum, getByteSize(eventRecords));
        eventListener.onSizeChange(sourceTable,
                "insertSucceedRecords", "insertSucceedBytes", removeNum, 0L);
    }

    protected long getByteSize(List<DataEventRecord> eventRecords) {
        return eventRecords.stream().mapToLong(DataEventRecord::getByteSize).sum();
    }

    public DBTable getTargetDbTable() {
        return targetDbTable;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Hook for subclasses to release resources; nothing to release here.
     */
    public void close() {
    }

    protected void addBatchEvents(DataEventRecord eventRecord) {
        batchEvents.add(eventRecord);
    }

    protected List<DataEventRecord> getBatchEvents() {
        return batchEvents;
    }

    protected void resetBatch() {
        this.batchEvents = new ArrayList<>();
    }

    public void setDirtyDataCollector(RealtimeDirtyDataCollector dataCollector) {
        this.dirtyDataCollector = dataCollector;
    }

    /**
     * Relies on sourceColumns and allSettableTargetColumns being index-aligned. The scan does not
     * stop at a match, so with duplicate source names the last match wins; with no match the
     * result is null. The argument must not be null.
     */
    public String getTargetColumnNameBySourceColumnName(String sourceColumnName) {
        String targetColumnName = null;
        for (int i = 0; i < sourceColumns.size(); i++) {
            if (sourceColumnName.equals(sourceColumns.get(i))) {
                targetColumnName = allSettableTargetColumns.get(i);
            }
        }
        return targetColumnName;
    }

    /**
     * Only replaces the list; the columns derived from it change only when the column init methods
     * run again.
     */
    public void setColumnConfigs(List<Configuration> columnConfigs) {
        this.columnConfigs = columnConfigs;
    }
}
