/*
 * Runs one background loop that polls trigger-maintained change tables for a set of source tables
 * and forwards their changes to the record handler. The constructor indexes table infos by table,
 * builds one table reader per table and a real-change-table cleaner from configured retention and
 * interval. It also builds checkers for missing tables, trigger errors and trigger invalidation.
 * doStart spawns a named thread for startReadCdc; each pass runs the checkers, finds tracked
 * tables the database's table statistics show as modified, runs the cleaner, then lets each
 * modified table's reader copy and send its rows. A pass that reads nothing sleeps one second;
 * doStop interrupts the thread.
 */
package com.fr.dp.datasource.ri.reader.trigger;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.SAPHanaTriggerV1TableInfo;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.core.record.TableChangeEventRecord;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.monitor.AbstractReaderWithMonitor;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.common.reader.monitor.ScheduleLogBasedMonitor;
import com.fr.dp.integration.datasource.rdbms.DBTableCreator;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class SapHanaTriggerRealtimeReader extends AbstractReaderWithMonitor {
    private static final String NAME = "SAPHanaTriggerV1Reader";

    private final String taskId;

    private final String connectionName;

    /**
     * The same map instance is handed to the cleaner and two checkers; tables seen as dropped are
     * removed from it in getModifiedTablesSinceLastCheck.
     */
    private final Map<DBTable, SAPHanaTriggerV1TableInfo> tableInfoMap;

    private Thread thread;

    private DPDialect dialect;

    private SAPHanaRealChangeTableCleaner realChangeTableCleaner;

    /**
     * One reader per table, built in the constructor and looked up for each modified table.
     */
    private Map<DBTable, SAPHanaTriggerV1TableReader> tableReaders = new HashMap<>();

    private SAPHanaTableExistPeriodicChecker tableExistChecker;

    private SAPHanaTriggerErrorTableChecker triggerErrorTableChecker;

    private SAPHanaTriggerInvalidationChecker triggerInvalidationChecker;

    private final LoopStepMetric metric;

    public SapHanaTriggerRealtimeReader(
            String taskId,
            RealtimeLogAdapter logAdapter,
            RealtimeRecordHandler realtimeRecordHandler,
            String connectionName,
            RdbmsDatasource datasource,
            List<SAPHanaTriggerV1TableInfo> tableInfos,
            LoopStepMetric metric,
            long metricFlushIntervalMS
    ) {
        // The monitor is named with the task id so each task gets its own.
        super(
                NAME,
                logAdapter,
                realtimeRecordHandler,
                new ScheduleLogBasedMonitor(
                        String.format("SAPHanaRealTimeReaderMonitor-%s", taskId), connectionName,
                        logAdapter, metric,
                        metricFlushIntervalMS
                )
        );

        this.taskId = taskId;

        this.connectionName = connectionName;

        // Two infos for the same table would make Collectors.toMap throw IllegalStateException.
        this.tableInfoMap = tableInfos.stream()
                .collect(Collectors.toMap(SAPHanaTriggerV1TableInfo::getDbTable, e -> e));

        this.metric = metric;

        this.dialect = datasource.getDialect(connectionName);

        // 清理真实变更表 相关的初始化
        Long sapHanaRealChangeTableRetentionMinutes = FDLPipelineServerConfig.getInstance().getSapHanaRealChangeTableRetentionMinutes();
        Long sapHanaRealChangeTableCleanUpCheckIntervalMinutes = FDLPipelineServerConfig.getInstance().getSapHanaRealChangeTableCleanUpCheckIntervalMinutes();

        // Configured minutes are passed on as seconds, e.g. a retention of 60 minutes becomes
        // 3600.
        this.realChangeTableCleaner = new SAPHanaRealChangeTableCleaner(
                TimeUnit.MINUTES.toSeconds(sapHanaRealChangeTableRetentionMinutes),
                TimeUnit.MINUTES.toSeconds(sapHanaRealChangeTableCleanUpCheckIntervalMinutes),
                connectionName, tableInfoMap, dialect
        );

        // 初始化并使用一个共同的 readerIsRunning 推到每个表的 reader 中
        for (SAPHanaTriggerV1TableInfo tableInfo: tableInfos) {
            DBTable dbTable = tableInfo.getDbTable();
            // Every table reader shares handleRecord as its consumer and isRunning as its running
            // flag, so stopping this reader halts every table's row loop.
            SAPHanaTriggerV1TableReader tableReader = new SAPHanaTriggerV1TableReader(connectionName, tableInfo, datasource, dialect, this::handleRecord, this::isRunning, metric);
            tableReaders.put(dbTable, tableReader);
        }

        // Both periodic checkers get 60000 ms, one minute.
        this.tableExistChecker = new SAPHanaTableExistPeriodicChecker(60000L, connectionName, tableInfoMap, logAdapter, this::handleRecord);
        this.triggerErrorTableChecker = new SAPHanaTriggerErrorTableChecker(taskId, connectionName, logAdapter, dialect);
        this.triggerInvalidationChecker = new SAPHanaTriggerInvalidationChecker(60000L, connectionName, tableInfoMap, logAdapter, this::handleRecord);
    }

    @Override
    protected RealtimeReadMode getReadMode() {
        return RealtimeReadMode.HANA_TRIGGER_V1;
    }

    @Override
    protected void doStart() {
        // Reading happens on this dedicated thread named with the task id; doStart returns at
        // once.
        this.thread = new Thread(this::startReadCdc, "SAPHanaTriggerV1Reader-" + taskId);
        this.thread.start();
    }

    private void startReadCdc() {
        this.logAdapter.infoTaskSourceRead(I18nUtil.getLocText("Dec-Fdl_Pipeline_Cdc_Reader_Start"));

        // The step started here is re-entered with startSub and closed with finish around each
        // table read.
        this.metric.start(SAPHanaTriggerConstants.HANA_LOOP_READ_CDC_STEP_NAME);

        try {
            // 启动执行一下预先初始化变更检查
            ensureAllTablesModifyCheckReady();

            // Checkers run on every pass, before any table is read.
            while (isRunning()) {
                this.metric.newLoop();

                int dataCount = 0;

                // 检查触发器报错表的报错记录
                this.triggerErrorTableChecker.check();

                // 检查 表是否存在 和 触发器定义问题
                // 这两个都是每分钟检查一次
                this.tableExistChecker.check();
                this.triggerInvalidationChecker.check();

                // Also removes tables missing from the statistics and emits drop-table events for
                // them.
                Set<DBTable> modifiedTables = getModifiedTablesSinceLastCheck();

                cleanUpRealChangeTable();

                for (DBTable modifiedTable : modifiedTables) {
                    // A stop in the middle of a pass returns at once, skipping the remaining
                    // tables.
                    if (!isRunning()) {
                        return;
                    }

                    this.metric.startSub(SAPHanaTriggerConstants.HANA_LOOP_READ_CDC_STEP_NAME);

                    SAPHanaTriggerV1TableReader tableReader = this.tableReaders.get(modifiedTable);

                    // Sums rows across tables so the sleep below only happens when no table
                    // produced any.
                    dataCount += tableReader.readDataAndSend();
                    this.metric.finish(SAPHanaTriggerConstants.HANA_LOOP_READ_CDC_STEP_NAME);
                }

                // 如果没有数据可读，则 sleep 一下
                if (dataCount == 0) {
                    Thread.sleep(1000L);
                }
            }
        } catch (Exception e) {
            // Any failure, including the interrupt from doStop while sleeping, ends the loop and
            // goes to handleReaderError.
            handleReaderError(e);
        }
    }

    /**
     * Asks the statistics view for every table in the tracked schemas and keeps tracked tables
     * whose modify time is later than the recorded one, or has none recorded, then stores the new
     * time. With recorded time T, a database time T+5s marks the table modified and replaces T; an
     * equal time skips it.
     */
    private Set<DBTable> getModifiedTablesSinceLastCheck() {
        try {
            Set<DBTable> modifiedTables = new HashSet<>();

            // A copy, so removing seen tables here marks them found without touching tableInfoMap.
            Set<DBTable> syncTables = new HashSet<>(tableInfoMap.keySet());
            if (syncTables.isEmpty()) {
                return modifiedTables;
            }

            // Each distinct schema appears once, quoted, in the IN list.
            String schemaNamesString = syncTables.stream()
                    .map(DBTable::getSchemaName)
                    .distinct()
                    .map(s -> "'" + s + "'")
                    .collect(Collectors.joining(", "));

            String sql = String.format("SELECT SCHEMA_NAME, TABLE_NAME, LAST_MODIFY_TIME\n" +
                    "FROM M_TABLE_STATISTICS\n" +
                    "WHERE SCHEMA_NAME IN (%s)", schemaNamesString);


            IndependentExecutor executor = new IndependentExecutor(connectionName);
            executor.queryResult(sql, resultSet -> {
                try {
                    while (resultSet.next()) {
                        String schema_name = resultSet.getString(1);
                        String tableName = resultSet.getString(2);

                        DBTable dbTable = DBTable.ofSchemaTable(schema_name, tableName);
                        // remove is true only the first time a tracked table appears; untracked
                        // tables in the same schemas fall through.
                        boolean isSyncTable = syncTables.remove(dbTable);

                        if (isSyncTable) {
                            SAPHanaTriggerV1TableInfo sapHanaTriggerV1TableInfo = tableInfoMap.get(dbTable);

                            Timestamp lastModifyTimeRecorded = sapHanaTriggerV1TableInfo.getTableLastModifyTime();
                            Timestamp lastModifyTime = resultSet.getTimestamp(3);

                            // A null modify time skips reading, but the table already counts as
                            // found and is not treated as dropped.
                            if (lastModifyTime == null) {
                                if (DPLogger.getLogger().isDebugEnabled()) {
                                    DPLogger.getLogger().debug(
                                            "[SapHanaTriggerRealtimeReader] table[{}] lastModifyTime in database is null, skip reading",
                                            dbTable.getFullName());
                                }

                                continue;
                            }

                            if (lastModifyTimeRecorded == null || lastModifyTime.after(lastModifyTimeRecorded)) {
                                modifiedTables.add(dbTable);
                                sapHanaTriggerV1TableInfo.setTableLastModifyTime(lastModifyTime);
                            } else {
                                if (DPLogger.getLogger().isDebugEnabled()) {
                                    DPLogger.getLogger().debug(
                                            "[SapHanaTriggerRealtimeReader] table[{}] is not modified in database, " +
                                                    "skip read this time, lastModifyTimeRecorded: {}, lastModifyTimeInDB: {}",
                                            dbTable.getFullName(),
                                            lastModifyTimeRecorded,
                                            lastModifyTime);
                                }
                            }
                        }

                        // Stops scanning once every tracked table has been seen.
                        if (syncTables.isEmpty()) {
                            break;
                        }
                    }

                    return null;
                } catch (SQLException e) {
                    throw ExceptionUtils.<RuntimeException>rethrow(e);
                }
            }, true);

            // Tables never returned by the statistics query are treated as dropped: a warning is
            // logged, a drop-table event is sent and the table leaves tableInfoMap, so later
            // passes no longer query it.
            if (!syncTables.isEmpty()) {
                for (DBTable notFoundTable : syncTables) {
                    this.logAdapter.warnTableSourceRead(
                            DBTableCreator.createSchemaDBTable(notFoundTable),
                            I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Drop_Table"),
                            I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Drop_Table_Detail",
                                    notFoundTable.getFullName())
                    );

                    TableChangeEventRecord tableChangeEventRecord = SchemaChangeEventRecord.ofDropTable(notFoundTable);
                    handleRecord(tableChangeEventRecord);

                    tableInfoMap.remove(notFoundTable);
                }
            }

            return modifiedTables;
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            // Only satisfies the return type; rethrow always throws.
            return null;
        }
    }

    private void cleanUpRealChangeTable() {
        this.realChangeTableCleaner.check();
    }

    @Override
    protected void doStop() {
        // Interrupting wakes the reading thread from its sleep or a blocking send, ending
        // startReadCdc through its catch.
        this.thread.interrupt();
    }

    /**
     * Before the loop starts, runs a select that can return no rows against each tracked table in
     * turn, logging position, total and time spent per table; any failure is rethrown and aborts
     * the start.
     */
    private void ensureAllTablesModifyCheckReady() {
        JDBCExecutor jdbcExecutor = new JDBCExecutor(connectionName);

        List<DBTable> syncTables = new ArrayList<>(tableInfoMap.keySet());
        DPLogger.getLogger().info("ensuring all tables modify check ready, total sync tables number: {}", syncTables.size());

        try {
            int size = syncTables.size();
            for (int index = 0; index < size; index++) {
                DBTable syncTable = syncTables.get(index);
                DPLogger.getLogger().info("ensure table modify check ready for table[{}] start. [{}/{}]",
                        syncTable.getFullName(), index + 1, size);

                long startTimestamp = System.currentTimeMillis();

                // WHERE 1=0 keeps the result empty, so only executing the statement matters.
                String selectSql = String.format("SELECT 1 FROM %s WHERE 1=0", syncTable.getQuotedFullName(dialect));
                jdbcExecutor.queryResult(selectSql, resultSet -> null, false);

                long timeMillisSpent = System.currentTimeMillis() - startTimestamp;

                DPLogger.getLogger().info("ensure table modify check ready for table[{}] end, " +
                                "time spent: {} ms. [{}/{}]",
                        syncTable.getFullName(), timeMillisSpent, index + 1, size);
            }
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }
}
