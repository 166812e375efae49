/*
 * Writes change events to a ClickHouse CollapsingMergeTree table by turning every event into
 * inserted rows that carry a sign column. An insert becomes one row with sign 1, and a delete
 * becomes its before image with sign -1. An update becomes a -1 row from the before image followed
 * by a +1 row from the after image. The sign column name is resolved from the table's DDL before
 * column metadata is read and is added to both the target and source column lists. flushSql
 * returns nothing, so no flush statement is run.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.CreateTableStatementParser;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonJDBCBatchingRealTimeConsumer;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.JDBCRealTimeConsumer;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Clickhouse CollapsingMergeTree表引擎 实时任务consumer
 *
 */
public class ClickHouseCMTRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {

    /**
     * Default sign column name, used only when the table's DDL names no sign field; it is passed
     * through the connection's case rule first.
     */
    private static final String SIGN = "_fdl_sign";
    /**
     * Resolved sign column name shared by every batch write; it is set in beforeGetColumnMetaData,
     * so no batch can be written before that runs.
     */
    private String sign;

    public ClickHouseCMTRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("clickhouse");
    }

    @Override
    protected void beforeGetColumnMetaData() {
        String createTableSql = dataSource.getCreateTableSql(realTimeTaskConfig.getConnName(), targetDbTable);
        CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(realTimeTaskConfig.getConnName());
        // For example, with no sign field in the DDL and a case rule that upper-cases names, the
        // name becomes _FDL_SIGN.
        sign = Optional.ofNullable(CreateTableStatementParser.extractSignField(createTableSql))
                .orElse(AutoCreateTableCaseManager.transformByCaseRule(SIGN, caseRule));
        // The sign is added to the target and source column lists so the inherited insert
        // statement and value binding include it.
        allFdlMappedTargetColumns.add(sign);
        sourceColumns.add(sign);
    }

    @Override
    protected Optional<String> flushSql(int flag, TableExtraConfig tableExtraConfig) {
        // An empty result means no flush statement is run for any flag.
        return Optional.empty();
    }

    /**
     * insert 语句
     * insert into insert_sample(PrimaryKey, Sign, Version, requestTime, dstIP, dstPort) values ('gftrur', 1, 5, 0, 0, 0)
     *
     * @param event
     */
    @Override
    protected void insert(DataEventRecord event) {
        // Inserts are queued as an INSERT-typed batch and written later by doBatchInsert.
        checkBatchEvents(JDBCRealTimeConsumer.BatchEventsType.INSERT);
        setBatchEventsType(JDBCRealTimeConsumer.BatchEventsType.INSERT);
        addBatchEvents(event);
    }

    /**
     * update 语句 以upset 语句来实现，给before 添加-1记录，给after添加1记录
     * insert into insert_sample(PrimaryKey, Sign, Version, requestTime, dstIP, dstPort) values ('gftrur', -1, 4, 0 ,0 ,0), ('gftrur', 1, 5, 0, 0, 0)
     *
     * @param event
     */
    @Override
    protected void update(DataEventRecord event) {
        // Updates are queued as an UPDATE-typed batch; doBatchUpdate turns each one into a pair of
        // inserts.
        checkBatchEvents(JDBCRealTimeConsumer.BatchEventsType.UPDATE);
        setBatchEventsType(JDBCRealTimeConsumer.BatchEventsType.UPDATE);
        addBatchEvents(event);
    }

    /**
     * 给每条记录添加 sign=1 后批量插入
     */
    @Override
    protected void doBatchInsert(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        for (DataEventRecord eventRecord : eventRecords) {
            // Every inserted row gets sign 1, which marks it as a live state for the collapsing
            // engine.
            eventRecord.addAfterColumn(sign, new LongColumn(1));
        }
        super.doBatchInsert(connectionExecutor, eventRecords);
    }

    @Override
    protected int[] doBatchUpdate(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        List<DataEventRecord> updateEventRecords = new ArrayList<>();
        for (DataEventRecord eventRecord : eventRecords) {


            // The after image is copied first because the next line replaces the record's after
            // columns with its before image.
            Map<String, Column> afterColumns = new HashMap<>(eventRecord.getAfterColumns());
            // The original record is reused to carry the old state with sign -1, the row that
            // cancels the earlier +1 row.
            eventRecord.setAfterColumns(eventRecord.getBeforeColumns());
            eventRecord.addAfterColumn(sign, new LongColumn(-1));

            // A new record carries the new state with sign 1; it is added right after the -1 row,
            // so each update yields the pair (-1, +1) in that order.
            DataEventRecord dataEventRecord = new DataEventRecord();
            dataEventRecord.setAfterColumns(afterColumns);
            dataEventRecord.addAfterColumn(sign, new LongColumn(1));

            updateEventRecords.add(eventRecord);
            updateEventRecords.add(dataEventRecord);
        }
        // The pairs are written through the insert path; the empty array means no per-row update
        // counts are reported.
        super.doBatchInsert(connectionExecutor, updateEventRecords);
        return new int[]{};
    }

    @Override
    protected void doBatchDelete(JDBCExecutor connectionExecutor, List<DataEventRecord> eventRecords) {
        for (DataEventRecord eventRecord : eventRecords) {
            // The before image becomes the inserted row with sign -1, cancelling the matching +1
            // row when parts collapse.
            eventRecord.setAfterColumns(eventRecord.getBeforeColumns());
            eventRecord.addAfterColumn(sign, new LongColumn(-1));
        }
        super.doBatchInsert(connectionExecutor, eventRecords);
    }
}
