/*
 * Streams row changes from SQL Server change data capture for a set of tables and hands them on as
 * data records and schema change records. A worker thread started by doStart loops while the
 * reader runs. Each round reads the database's highest LSN, drops tables that no longer exist and
 * looks for newer capture instances, then queries each table's change function from just after its
 * last LSN up to that highest LSN. tableInfoMap is the shared state: each SqlServerCdcTableInfo
 * carries the capture instance, the last LSN read, the synced and recorded columns, and the
 * per-query column readers, which checkAndFillMetaColumn must fill before any row is decoded.
 * Schema drift is found in two places, in each result set's columns and when switching to a newer
 * capture instance; both paths go through compareSchemaChange, which also rewrites the table
 * info's column lists.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.core.record.TableChangeEventRecord;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.monitor.AbstractReaderWithMonitor;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.common.reader.monitor.ScheduleLogBasedMonitor;
import com.fr.dp.integration.datasource.rdbms.DBTableCreator;
import com.fr.dp.integration.datasource.rdbms.sqlserver.CaptureInstance;
import com.fr.dp.integration.datasource.rdbms.sqlserver.Lsn;
import com.fr.dp.integration.datasource.rdbms.sqlserver.SqlServerCdcIntegrationUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.function.ColumnFunction;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Lifecycle comes from AbstractReaderWithMonitor: doStart and doStop override its hooks, and
 * handleRecord, handleReaderError, isRunning and logAdapter come from it. The monitor passed up is
 * named after the task and flushes metrics every metricFlushIntervalMS.
 */
public class SqlServerCdcReader extends AbstractReaderWithMonitor {

    private static final String NAME = "SqlServerCdcReader";

    /**
     * Highest LSN of the database's CDC data; each loop round uses it as the upper bound for every
     * table.
     */
    private static final String GET_MAX_LSN = "SELECT sys.fn_cdc_get_max_lsn()";

    /**
     * Lowest LSN still kept for one capture instance. The name is spliced into a string literal,
     * so getMinLsn doubles single quotes first.
     */
    private static final String GET_MIN_LSN = "SELECT sys.fn_cdc_get_min_lsn('%s')";

    /**
     * Returns the LSN that follows the given one, so a range can start just after the last LSN
     * already read.
     */
    private static final String INCREMENT_LSN = "SELECT sys.fn_cdc_increment_lsn(?)";

    /**
     * 'all update old' makes SQL Server return both the before image (operation 3) and the after
     * image (operation 4) of an update. The ordering keeps rows of one commit LSN together in
     * sequence order and puts a before image right ahead of its after image, which
     * dealResultSetResultSet relies on. The capture instance name is put into the function name by
     * String.format, and the extra column carries each row's commit time.
     */
    private static final String GET_ALL_CHANGES_FOR_TABLE =
        "SELECT *, sys.fn_cdc_map_lsn_to_time([__$start_lsn]) as _fdl_lsn_timestamp FROM cdc.[fn_cdc_get_all_changes_%s](?, ?, N'all update old') order by [__$start_lsn] ASC, [__$seqval] ASC, [__$operation] ASC";

    /**
     * Positions in the SELECT * output of the change function: __$start_lsn (the commit LSN) comes
     * first, __$seqval second and __$operation third. The seqval serves as the per-row LSN.
     */
    private static final int START_LSN_COL_INDEX_IN_RESULT_SET = 1;

    private static final int OFFSET_LSN_COL_INDEX_IN_RESULT_SET = 2;

    private static final int OPERATION_COL_INDEX_IN_RESULT_SET = 3;

    //每次循环获取所有最新变更，记录的metric
    private static final String LOOP_READ_CDC_STEP_NAME =
        I18nUtil.getLocText("FDL_Pipeline_SqlServer_Loop_Read_Cdc_Step_Name");

    /**
     * A capture instance whose name starts with this, ignoring case, is never chosen as the newer
     * instance to switch to.
     */
    private static final String TEMP_CAPTURE_INSTANCE_PREFIX = "$tmp$";

    /**
     * Lists every table in the given schemas; %s receives a comma-separated list of quoted schema
     * names with their quotes escaped.
     */
    private static final String GET_TABLES_SQL_TEMPLATE = "SELECT SCHEMA_NAME(schema_id) AS schema_name,\n"
        + "       name                   AS table_name\n"
        + "FROM sys.tables WITH (NOLOCK)\n"
        + "WHERE SCHEMA_NAME(schema_id) IN (%s)";

    /**
     * Maps an LSN to its commit time; when this gives no time, getSchemaChangeTimestampByLsn falls
     * back to other sources.
     */
    private static final String MAP_LSN_TO_TIME_SQL = "SELECT sys.fn_cdc_map_lsn_to_time(?);";

    /**
     * Begin time of the first transaction whose LSN is strictly greater than the given one; the
     * last fallback for schema change offset times.
     */
    private static final String GET_MIN_TIME_BY_LSN = "SELECT TOP 1 TRAN_BEGIN_TIME FROM cdc.lsn_time_mapping WITH(NOLOCK) WHERE start_lsn > ? ORDER BY start_lsn ASC";

    private final String taskId;

    private final String dbName;

    private final RdbmsDatasource datasource;

    //每次查询都会变更表的capture instance或最新lsn
    private final Map<DBTable, SqlServerCdcTableInfo> tableInfoMap;

    /**
     * Shared with the monitor: the read loop starts a step, opens a new loop each round, and
     * records snapshots and message times.
     */
    private final LoopStepMetric metric;

    /**
     * Created by doStart and interrupted by doStop.
     */
    private Thread thread;

    /**
     * Resolved once in the constructor; columnDialect supplies the type names used for comparison
     * and the per-type column readers.
     */
    private DPDialect dialect;

    private AbstractColumnDialect columnDialect;

    /**
     * Builds the reader from the starting table infos; nothing is queried until doStart.
     */
    public SqlServerCdcReader(
        String taskId,
        RealtimeLogAdapter logAdapter,
        RealtimeRecordHandler realtimeRecordHandler,
        String dbName,
        RdbmsDatasource datasource,
        List<SqlServerCdcTableInfo> tableInfos,
        LoopStepMetric metric,
        long metricFlushIntervalMS
    ) {
        super(
            NAME,
            logAdapter,
            realtimeRecordHandler,
            new ScheduleLogBasedMonitor(
                String.format("SqlserverCdcRealTimeReaderMonitor-%s", taskId),
                dbName,
                logAdapter,
                metric,
                metricFlushIntervalMS
            )
        );

        this.taskId = taskId;
        this.dbName = dbName;
        this.datasource = datasource;
        // Keyed by DBTable, so two infos with an equal table make toMap throw
        // IllegalStateException. Entries are later removed when a table is dropped and replaced
        // when its capture instance switches.
        this.tableInfoMap = tableInfos.stream().collect(Collectors.toMap(SqlServerCdcTableInfo::getDbTable, e -> e));
        this.metric = metric;
        this.dialect = datasource.getDialect(dbName);
        this.columnDialect = dialect.columnDialect();
    }

    @Override
    protected void doStart() {
        // All reading, schema checks and record handling below run on this one thread, and
        // tableInfoMap is changed only from it after start.
        thread = new Thread(this::startReadCdc, "SqlServerCdcReader-" + taskId);
        thread.start();
    }

    @Override
    protected RealtimeReadMode getReadMode() {
        return RealtimeReadMode.SQLSERVER_CDC;
    }

    /**
     * Main loop of the worker thread. It returns once isRunning turns false, and any exception,
     * including an InterruptedException from a sleep after doStop, goes to handleReaderError and
     * ends the loop.
     */
    private void startReadCdc() {
        // Logs at most three tables with their starting LSN.
        logAdapter.infoTaskSourcePrepare(
            I18nUtil.getLocText("Dec-Fdl_Pipeline_Cdc_Reader_Start"),
            tableInfoMap.entrySet().stream().limit(3)
                .map(e -> String.format(
                    "Table [%s] , Lsn [%s]",
                    e.getKey().getFullName(),
                    e.getValue().getLastRecordLsn()
                ))
                .collect(Collectors.joining(","))
        );

        // 开始统计读取时长
        metric.start(LOOP_READ_CDC_STEP_NAME);

        // 开始读取
        try {
            // Each round uses one upper LSN for all tables, so every table is read to the same
            // point.
            while (isRunning()) {
                int dataCount = 0;
                metric.newLoop();

                // 获取同步数据结束lsn
                Lsn toLsn = getMaxLsn();
                // No usable highest LSN yet, as Lsn.isAvailable reports, so wait a second and
                // retry without touching any table.
                if (!toLsn.isAvailable()) {
                    Thread.sleep(1000L);
                    continue;
                }

                //检查表是否存在
                checkSyncTablesExists();

                // 检查表capture instance是否变更
                Map<DBTable, CaptureInstanceCheckPoint> checkPointMap = checkCaptureInstanceBatch(toLsn);

                // A live view of the map values, so the put calls in the loop and the snapshot
                // step after it see the replaced table infos.
                Collection<SqlServerCdcTableInfo> tableInfos = tableInfoMap.values();
                for (SqlServerCdcTableInfo tableInfo : tableInfos) {
                    //检查任务已停止
                    if (!isRunning()) {
                        return;
                    }
                    dataCount += readDataAndSend(tableInfo, toLsn);

                    //检查任务已停止
                    if (!isRunning()) {
                        return;
                    }
                    DBTable dbTable = tableInfo.getDbTable();
                    // Present only when checkCaptureInstanceBatch found a newer capture instance
                    // for this table. The old instance has already been read up to toLsn, so its
                    // rows go out before the switch.
                    CaptureInstanceCheckPoint captureInstanceCheckPoint = checkPointMap.get(dbTable);
                    if (captureInstanceCheckPoint != null) {
                        SqlServerCdcTableInfo newChangeTableInfo = captureInstanceCheckPoint.getNewChangeTableInfo();
                        CaptureInstance newCaptureInstance = captureInstanceCheckPoint.getNewCaptureInstance();
                        Lsn newChangeStartLsn = newChangeTableInfo.getLastRecordLsn();

                        //对比schema变更
                        String changeTableName = newCaptureInstance.getChangeTableName();
                        // The new instance's change table lives in the cdc schema, and its columns
                        // describe the table's new structure.
                        DBTable newChangeTable = DBTable.ofSchemaTable("cdc", changeTableName);
                        List<DPMetaColumn> schemaColumns = tableInfo.getSchemaColumns();
                        List<DPMetaColumn> newChangeTableMetaColumn = datasource.getColumnMetaDataByTable(dbName, newChangeTable);
                        // Besides building the record, this rewrites newChangeTableInfo's synced
                        // and recorded column lists, so it must run before that info reads any
                        // data.
                        ColumnChangeEventRecord columnChangeEventRecord = compareSchemaChange(newChangeTableInfo, dbTable,
                            schemaColumns, newChangeTableMetaColumn);

                        // Replaces the offset that compareSchemaChange built with one holding only
                        // the new instance's name and its start LSN, with no timestamp.
                        if (columnChangeEventRecord != null && !columnChangeEventRecord.isEmpty()) {
                            Map<String, Object> sourceOffSet = new HashMap<>();
                            sourceOffSet.put("lsn", newChangeStartLsn.toString());
                            sourceOffSet.put("captureInstance", newChangeTableInfo.getCaptureInstance());
                            columnChangeEventRecord.setSourceOffset(sourceOffSet);
                            handleRecord(columnChangeEventRecord);
                        }
                        //发送新change table数据
                        dataCount += readDataAndSend(newChangeTableInfo, toLsn);

                        //更换同步表
                        tableInfoMap.put(dbTable, newChangeTableInfo);
                        // Logs the table together with its old and new capture instance names.
                        String message = I18nUtil.getLocText(
                            "FDL_Pipeline_SqlServer_Cdc_Table_Capture_Instance_Switch_Detail",
                            new String[]{dbTable.getFullName(), tableInfo.getCaptureInstance(), newChangeTableInfo.getCaptureInstance()});
                        logAdapter.infoTaskSourceRead(message);
                    }
                }

                // 记录最新位置的快照
                Optional<SqlServerCdcTableInfo> tableInfoOptional = tableInfos.stream()
                    .max(Comparator.comparing(SqlServerCdcTableInfo::getLastRecordLsn));
                // Reports the capture instance and LSN of the table that has read furthest; this
                // is skipped when no tables remain.
                if (tableInfoOptional.isPresent()) {
                    SqlServerCdcTableInfo tableInfo = tableInfoOptional.get();
                    metric.recordSnapshot(
                        I18nUtil.getLocText("FDL_Pipeline_SqlServer_Metric_Capture_Instance"),
                        tableInfo.getCaptureInstance()
                    );
                    metric.recordSnapshot(
                        I18nUtil.getLocText("FDL_Pipeline_SqlServer_Metric_Position"),
                        tableInfo.getLastRecordLsn().toString()
                    );
                }

                //一轮没有数据的话，sleep一下
                if (dataCount == 0) {
                    // Only a round with no rows at all pauses; any data makes the next round start
                    // at once.
                    Thread.sleep(1000L);
                }
            }
        } catch (Exception e) {
            // A failure in any table or step ends the whole loop, not just the round.
            handleReaderError(e);
        }
    }

    private Lsn getMaxLsn() {
        return getLsn(GET_MAX_LSN);
    }

    private Lsn getMinLsn(String captureInstance) {
        // Quotes in the name are doubled because it sits inside a SQL string literal; a null name
        // is formatted as the text null.
        return getLsn(String.format(GET_MIN_LSN, captureInstance == null ? null : captureInstance.replace("'", "''")));
    }

    //定时判断同步表是否被删除（仅判断被删除，不考虑改名）
    private void checkSyncTablesExists() {
        try {
            // A copy, because found tables are removed from it; whatever is left after the scan
            // was not found in sys.tables.
            Set<DBTable> syncTables = new HashSet<>(tableInfoMap.keySet());
            // With nothing synced there is no query, which also keeps the IN list from being
            // empty.
            if (syncTables.isEmpty()) {
                return;
            }
            // Example: tables in schemas dbo and o'x give 'dbo', 'o''x'; duplicate schemas appear
            // once.
            String schemaNamesString = syncTables.stream().map(DBTable::getSchemaName).distinct()
                .map(s -> "'" + (s == null ? null : s.replace("'", "''")) + "'").collect(
                Collectors.joining(", "));
            String sql = String.format(GET_TABLES_SQL_TEMPLATE, schemaNamesString);
            IndependentExecutor executor = new IndependentExecutor(dbName);
            executor.queryResult(sql, resultSet -> {
                try {
                    //查出来后删除，最后或许还有值在里面，表示未查到的表，删除
                    while (resultSet.next()) {
                        // Matching is by DBTable equality on schema and table name, so any table
                        // whose name no longer appears counts as missing.
                        String schema_name = resultSet.getString(1);
                        String tableName = resultSet.getString(2);
                        DBTable dbTable = DBTable.ofSchemaTable(schema_name, tableName);
                        syncTables.remove(dbTable);
                        // Stops reading rows once every synced table has been seen.
                        if (syncTables.isEmpty()) {
                            break;
                        }
                    }
                    return null;
                } catch (Throwable t) {
                    // Rethrows the checked SQLException unchanged out of the callback, which
                    // cannot declare it.
                    throw sneakyThrow(t);
                }
            }, true);

            // Each missing table gets a drop table record before its entry is removed, so it is
            // not read later in this round.
            if (!syncTables.isEmpty()) {
                for (DBTable notFoundTable : syncTables) {
                    TableChangeEventRecord tableChangeEventRecord = SchemaChangeEventRecord.ofDropTable(notFoundTable);
                    handleRecord(tableChangeEventRecord);
                    tableInfoMap.remove(notFoundTable);
                }
            }
        } catch (Exception e) {
            // ExceptionUtils.rethrow passes the exception on as is, checked ones included, without
            // wrapping.
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Runs a single-value LSN query and converts the first column of the first row; any failure is
     * wrapped as JDBC_COMMON_ERROR.
     */
    private Lsn getLsn(String sql) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            return connectionExecutor.queryResult(sql, resultSet -> {
                try {
                    resultSet.next();
                    return Lsn.valueOf(resultSet.getBytes(1));
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, false);
        } catch (Exception ex) {
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, ex);
        }
    }

    /**
     * Asks the server for the LSN right after lsn, binding it as raw bytes.
     */
    private Lsn getIncreaseLsn(Lsn lsn) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            return connectionExecutor.onPreparedStatement(INCREMENT_LSN, (preparedStatement, connection) -> {
                preparedStatement.setBytes(1, lsn.getBinary());
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    resultSet.next();
                    return Lsn.valueOf(resultSet.getBytes(1));
                }
            });
        } catch (Exception ex) {
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, ex);
        }
    }

    /**
     * Reads and sends one table's changes up to toLsn and returns how many records were sent. The
     * table's last LSN moves only inside dealResultSetResultSet, so a skipped or failed read
     * leaves it where it was for a later round.
     */
    private int readDataAndSend(SqlServerCdcTableInfo tableInfo, Lsn toLsn) {
        Lsn fromLsn = tableInfo.getLastRecordLsn();
        // Nothing newer than what was already read.
        if (toLsn.compareTo(fromLsn) <= 0) {
            return 0;
        }
        //根据capture instance找到min start lsn，二者取最大值作为startLsn
        Lsn increaseLsn = getIncreaseLsn(fromLsn);
        Lsn minLsn = getMinLsn(tableInfo.getCaptureInstance());
        // Example: with last LSN L the next one is L+1. If cleanup has raised the instance minimum
        // to M above L+1, reading starts at M, because the change function refuses a start below
        // its minimum.
        Lsn startLsn = increaseLsn.compareTo(minLsn) > 0 ? increaseLsn : minLsn;
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        // The capture instance name selects the change function
        // cdc.fn_cdc_get_all_changes_<instance>.
        String getChangeSql = String.format(
            GET_ALL_CHANGES_FOR_TABLE,
            tableInfo.getCaptureInstance()
        );
        try {
            int rowCount = connectionExecutor.onPreparedStatement(getChangeSql, (preparedStatement, connection) -> {
                preparedStatement.setBytes(1, startLsn.getBinary());
                preparedStatement.setBytes(2, toLsn.getBinary());
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    // The column layout is rebuilt for every result set before any row is decoded,
                    // and schema changes found there are sent ahead of the rows.
                    checkAndFillMetaColumn(resultSet, tableInfo);
                    return dealResultSetResultSet(resultSet, tableInfo);
                }
            });
            return rowCount;
        } catch (SQLException ex) {
            // Error 313 is what the change function raises for an LSN range it cannot serve. The
            // table is skipped for this round with a warning, and its last LSN stays unchanged.
            if (ex.getErrorCode() == 313) {
                DPLogger.getLogger().warn(String.format("SQLServerException [An insufficient number of arguments were supplied for the procedure or function]" +
                    " table is [%s], from lsn is [%s], to lsn is [%s]", tableInfo.getDbTable().getFullName(),
                    startLsn.toString(), toLsn
                ), ex);
                return 0;
            }
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, ex);
        } catch (Exception ex) {
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, ex);
        }
    }

    //检查capture instance
    private Map<DBTable, CaptureInstanceCheckPoint> checkCaptureInstanceBatch(Lsn endLsn) {
        // Returns, per table, the newer capture instance to switch to; a table with no switch has
        // no entry. Capture instances are fetched only for synced tables, with an LSN predicate
        // that accepts values at or below endLsn. A table whose current instance has vanished is
        // dropped during the check.
        Map<DBTable, List<CaptureInstance>> captureInstancesMap = getAllCaptureInstancesForSyncTables(endLsn);
        Map<DBTable, CaptureInstanceCheckPoint> checkPointMap = new HashMap<>();
        // Iterates a copy because isCurrentCaptureInstanceValid may remove entries from
        // tableInfoMap.
        HashSet<Map.Entry<DBTable, SqlServerCdcTableInfo>> tables = new HashSet<>(tableInfoMap.entrySet());
        for (Map.Entry<DBTable, SqlServerCdcTableInfo> syncTable : tables) {
            DBTable dbTable = syncTable.getKey();
            SqlServerCdcTableInfo serverCdcTableInfo = syncTable.getValue();
            // A table with no listed capture instance gets an empty list, which the check treats
            // as a dropped table or one with capture disabled.
            List<CaptureInstance> captureInstances = captureInstancesMap.computeIfAbsent(dbTable, k -> new ArrayList<>());
            CaptureInstanceCheckPoint captureInstanceCheckPoint = checkCaptureInstanceForTable(serverCdcTableInfo, captureInstances);
            if (captureInstanceCheckPoint != null) {
                checkPointMap.put(dbTable, captureInstanceCheckPoint);
            }
        }
        return checkPointMap;
    }

    /**
     * Returns null when the current instance is gone, after the table has been dropped, or when no
     * other instance is newer. Otherwise it returns the first non-temporary instance, in list
     * order, created after the current one, with a fresh table info that starts at that instance's
     * start LSN.
     */
    private CaptureInstanceCheckPoint checkCaptureInstanceForTable(SqlServerCdcTableInfo currentTableInfo,
                                                                   List<CaptureInstance> captureInstances) {
        String currentCaptureInstanceName;
        Timestamp currentCaptureInstanceCreateDate = null;
        DBTable dbTable = currentTableInfo.getDbTable();
        currentCaptureInstanceName = currentTableInfo.getCaptureInstance();

        //表被删除或者被禁用时，直接结束
        if (!isCurrentCaptureInstanceValid(dbTable, currentCaptureInstanceName, captureInstances)) {
            return null;
        }

        //大于1说明有多个capture instance，找到更新的创建时间更大的CaptureInstance
        //注意，这里还需考虑已有 CaptureInstance 被删除的场景
        if (captureInstances.size() > 1) {
            // Finds the current instance's creation date; the validity check has already shown
            // that a name matching it, ignoring case, is in the list.
            for (CaptureInstance captureInstance : captureInstances) {
                String captureInstanceName = captureInstance.getCaptureInstanceName();
                if (StringUtils.equalsIgnoreCase(captureInstanceName, currentCaptureInstanceName)) {
                    currentCaptureInstanceCreateDate = captureInstance.getCreateDate();
                }
            }
            for (CaptureInstance captureInstance : captureInstances) {
                String captureInstanceName = captureInstance.getCaptureInstanceName();
                Timestamp createDate = captureInstance.getCreateDate();

                //忽略临时capture instance
                if (com.fr.third.org.apache.commons.lang3.StringUtils.startsWithIgnoreCase(captureInstanceName, TEMP_CAPTURE_INSTANCE_PREFIX)) {
                    if (DPLogger.getLogger().isDebugEnabled()) {
                        DPLogger.getLogger().debug(
                            "found temporary capture instance, name: [{}], create date: [{}], ignored",
                            captureInstanceName, createDate
                        );
                    }

                    continue;
                }

                if (StringUtils.equalsIgnoreCase(captureInstanceName, currentCaptureInstanceName)) {
                    continue;
                }

                // Example: if the current instance was created at 10:00, one created at 11:00
                // causes a switch, while one from 09:00 is only logged at debug level.
                if (createDate.after(currentCaptureInstanceCreateDate)) {
                    SqlServerCdcTableInfo newChangeTableInfo = new SqlServerCdcTableInfo(
                        dbTable.getSchemaName(),
                        dbTable.getTableName()
                    );
                    Lsn startLsn = captureInstance.getStartLsn();
                    newChangeTableInfo.setLastRecordLsn(startLsn);
                    newChangeTableInfo.setCaptureInstance(captureInstanceName);

                    // Only the synced column names are copied here; compareSchemaChange fills the
                    // column lists in the read loop before this info reads data.
                    newChangeTableInfo.setSyncColumnNames(new ArrayList<>(currentTableInfo.getSyncColumnNames()));

                    return new CaptureInstanceCheckPoint(
                        newChangeTableInfo,
                        captureInstance
                    );
                } else if (DPLogger.getLogger().isDebugEnabled()) {
                    DPLogger.getLogger().debug(
                        "found a capture instance no used by FineDataLink," +
                            " maybe possible for delete, name: [{}], create date: [{}]",
                        captureInstanceName, createDate
                    );
                }
            }
        }

        return null;
    }

    /**
     * Returns true when the current instance is still listed, ignoring case. Otherwise the table
     * is handled as dropped and false is returned.
     */
    private boolean isCurrentCaptureInstanceValid(DBTable dbTable,
                                                  String currentCaptureInstanceName,
                                                  List<CaptureInstance> captureInstances) {
        for (CaptureInstance captureInstance : captureInstances) {
            if (StringUtils.equalsIgnoreCase(captureInstance.getCaptureInstanceName(), currentCaptureInstanceName)) {
                return true;
            }
        }
        //没找到，说明表被删除，或者capture instance已被删除，直接触发ddl
        try {
            // The message names the table, the missing instance and the instances that are still
            // listed.
            String message = I18nUtil.getLocText(
                "FDL_Pipeline_SqlServer_Cdc_Table_Cdc_Disabled_Message_V2",
                new String[]{dbTable.getFullName(), currentCaptureInstanceName, captureInstances.stream()
                    .map(CaptureInstance::getCaptureInstanceName)
                    .collect(Collectors.joining(", "))});
            logAdapter.warnSourceTableDDL(
                DBTableCreator.createSchemaDBTable(dbTable),
                I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Drop_Table"),
                message
            );
            // Same handling as a table missing from sys.tables: a drop record is sent and the
            // entry is removed, so the table is no longer read.
            TableChangeEventRecord tableChangeEventRecord = SchemaChangeEventRecord.ofDropTable(dbTable);
            handleRecord(tableChangeEventRecord);
            tableInfoMap.remove(dbTable);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
        return false;
    }

    private Map<DBTable, List<CaptureInstance>> getAllCaptureInstancesForSyncTables(Lsn endLsn) {
        // Two predicates are passed: one accepts LSNs at or below endLsn, the other accepts only
        // tables still in tableInfoMap.
        return SqlServerCdcIntegrationUtils.getAllCaptureInstances(
            dbName,
            datasource,
            lsn -> lsn.compareTo(endLsn) <= 0,
            tableInfoMap::containsKey
        );
    }

    /**
     * Builds the JDBC index to column layout for this result set and detects drift against the
     * source table and the recorded schema. Drift is flagged when a synced column is gone from the
     * source table, a column is new, a synced column's dialect type name changed, or a synced name
     * was never matched. When drift is found, a column change record is sent before the layout is
     * stored.
     */
    private void checkAndFillMetaColumn(ResultSet resultSet, SqlServerCdcTableInfo tableInfo) {
        try {
            DBTable dbTable = tableInfo.getDbTable();
            List<DPMetaColumn> sourceTableColumns = datasource.getColumnMetaDataByTable(dbName, dbTable);
            // Keyed by column name, so two columns with the same name would make toMap throw.
            Map<String, DPMetaColumn> sourceTableColumnsMap = sourceTableColumns.stream().collect(Collectors.toMap(DPMetaColumn::getName, e -> e));
            List<DPMetaColumn> schemaColumns = tableInfo.getSchemaColumns();
            Map<String, DPMetaColumn> schemaColumnsMap = schemaColumns.stream().collect(Collectors.toMap(DPMetaColumn::getName, e -> e));
            // The change query's columns in result set order, builtin columns included.
            List<DPMetaColumn> cdcTableMetaColumns = DBColumnTypeUtil.getDPMetaColumn(resultSet.getMetaData(), this.dialect);
            // Working set of synced names. Each name matched below is removed, so any name left at
            // the end was not found in the change table.
            HashSet<String> syncColumns = new HashSet<>(tableInfo.getSyncColumnNames());

            // Maps each 1-based result set index to its column, in result set order; this becomes
            // the layout that getColumnsResult decodes.
            LinkedHashMap<Integer, DPMetaColumn> currentMetaColumns = new LinkedHashMap<>();
            Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions = new HashMap<>();

            boolean schemaChange = false;

            //判断字段结构有无变化，并检查cdc表字段类型是否变更
            Iterator<DPMetaColumn> iterator = cdcTableMetaColumns.iterator();
            // Counts every column, skipped ones included, so colIndex + 1 always stays the JDBC
            // index.
            int colIndex = 0;
            while (iterator.hasNext()) {
                DPMetaColumn metaColumn = iterator.next();
                String columnName = metaColumn.getName();
                if (SqlServerCdcIntegrationUtils.SQL_SERVER_CHANGE_TABLE_BUILTIN_COLUMN_NAMES.contains(columnName)) {
                    //跳过内置字段
                    colIndex += 1;
                    continue;
                }
                // iterator.remove also keeps such a column out of the list passed to
                // handleDirectSchemaChange.
                if (!sourceTableColumnsMap.containsKey(columnName)) {
                    //原表中不存在，cdc表中存在，说明该字段被删除，处理
                    if (syncColumns.contains(columnName)) {
                        //正在同步的字段，处理
                        schemaChange = true;
                    }
                    //从cdc表字段中将其删除
                    iterator.remove();
                    //继续
                    colIndex += 1;
                    continue;
                }
                //与已记录的结构对比
                DPMetaColumn previousMetaColumn = schemaColumnsMap.get(columnName);
                // The dialect type name is the key compared against the recorded column.
                String currentDialectTypeName = columnDialect.getDialectTypeName(metaColumn);
                if (previousMetaColumn == null) {
                    //已记录的结构中没有该字段，新增字段，处理
                    schemaChange = true;
                } else {
                    //如果为非同步字段变更，不进行ddl处理
                    boolean isSyncColumn = syncColumns.remove(columnName);
                    if (!isSyncColumn) {
                        colIndex += 1;
                        continue;
                    }
                    //已有记录，比较类型是否变更
                    String previousDialectTypeName = columnDialect.getDialectTypeName(previousMetaColumn);
                    if (!previousDialectTypeName.equals(currentDialectTypeName)) {
                        //类型不同，处理
                        schemaChange = true;
                    }
                }

                // Example: if columns 1 to 3 are builtin and the synced columns id and name
                // follow, the map ends as {4: id, 5: name}. A column missing from the recorded
                // schema is read as well, even before it becomes a synced name.
                currentMetaColumns.put(colIndex + 1, metaColumn);
                readerFunctions.put(colIndex + 1, columnDialect.getReader(metaColumn.getColumnType()));
                colIndex += 1;
            }
            if (!syncColumns.isEmpty()) {
                //上面对照时，并未找到的同步字段，说明该字段被删除，处理
                schemaChange = true;
            }

            if (schemaChange) {
                DPLogger.getLogger().info("schema change detected, start processing...");
                // cdcTableMetaColumns has already lost its dropped columns, so the change table's
                // current columns become the new structure.
                handleDirectSchemaChange(tableInfo, dbTable, schemaColumns, cdcTableMetaColumns);
            }

            //更新查询结构
            tableInfo.setDpMetaColumns(currentMetaColumns);
            // Replaced on every read, so a layout change in the change table takes effect for this
            // result set's rows.
            tableInfo.setReaderFunctions(readerFunctions);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Sends the column change record only when the comparison finds an actual difference;
     * compareSchemaChange rewrites the table info's columns either way.
     */
    private void handleDirectSchemaChange(
        SqlServerCdcTableInfo tableInfo,
        DBTable dbTable,
        List<DPMetaColumn> schemaColumns,
        List<DPMetaColumn> databaseMetaColumns
    ) throws Exception {
        ColumnChangeEventRecord columnChangeEventRecord = compareSchemaChange(tableInfo, dbTable, schemaColumns, databaseMetaColumns);
        if (columnChangeEventRecord.isEmpty()) {
            DPLogger.getLogger().info("schema change is empty, skip");
            return;
        }

        handleRecord(columnChangeEventRecord);
    }

    /**
     * Builds an alter-column record from the recorded columns to newMetaColmns. As a side effect
     * it moves the table info to the new structure: synced names gain added columns and lose
     * dropped ones, and the recorded schema becomes the new columns. The offset carries the
     * capture instance, the last LSN and a time derived from that LSN.
     */
    private ColumnChangeEventRecord compareSchemaChange(
        SqlServerCdcTableInfo tableInfo,
        DBTable sourceDBTable,
        List<DPMetaColumn> schemaColumns,
        List<DPMetaColumn> newMetaColmns
    ) {
        // Changes the caller's list: builtin change table columns are removed from it before the
        // comparison.
        SqlServerCdcIntegrationUtils.removeSqlServerCdcTableBuiltinColumns(newMetaColmns);
        // Both sides are compared by dialect type name, the same key checkAndFillMetaColumn uses.
        List<DialectMetaColumn> currentDialectMetaColumns = schemaColumns.stream()
            .map(col -> DialectMetaColumn.of(col, columnDialect.getDialectTypeName(col)))
            .collect(Collectors.toList());
        List<DialectMetaColumn> newDialectMetaColumns = newMetaColmns.stream()
            .map(col -> DialectMetaColumn.of(col, columnDialect.getDialectTypeName(col)))
            .collect(Collectors.toList());

        ColumnChangeEventRecord columnChangeEventRecord = SchemaChangeEventRecord.ofAlterColumn(
            sourceDBTable,
            currentDialectMetaColumns,
            newDialectMetaColumns
        );
        //重新设置列
        List<DialectMetaColumn> addedColumns = columnChangeEventRecord.getAddedColumns();
        List<DialectMetaColumn> droppedColumns = columnChangeEventRecord.getDroppedColumns();
        //更新同步表列
        List<String> newSyncColumnNames = new ArrayList<>(tableInfo.getSyncColumnNames());
        // Example: synced [id, name] with added [age] and dropped [name] gives [id, age]; remove
        // takes out only the first matching name.
        for (DialectMetaColumn addedColumn : addedColumns) {
            newSyncColumnNames.add(addedColumn.getName());
        }
        for (DialectMetaColumn droppedColumn : droppedColumns) {
            newSyncColumnNames.remove(droppedColumn.getName());
        }
        tableInfo.setSyncColumnNames(newSyncColumnNames);
        //更新源表列
        List<DPMetaColumn> newSchemaColumns = new ArrayList<>(newDialectMetaColumns);
        // The new columns become the recorded schema that later checks compare against.
        tableInfo.setSchemaColumns(newSchemaColumns);

        Map<DBTable, Map<String, Object>> columnChangeTables = new HashMap<>();
        Map<String, Object> changeTable = new HashMap<>();
        changeTable.put("tableChangeColumns", newSchemaColumns);
        changeTable.put("tableCharset", "FDL_UNKNOWN");
        columnChangeTables.put(sourceDBTable, changeTable);

        columnChangeEventRecord.setColumnChangeTables(columnChangeTables);

        Lsn lastRecordLsn = tableInfo.getLastRecordLsn();
        // Needs database round trips; getSchemaChangeTimestampByLsn explains the fallbacks.
        long timestamp = getSchemaChangeTimestampByLsn(lastRecordLsn, tableInfo.getCaptureInstance());
        Map<String, Object> sourceOffSet = new HashMap<>();
        sourceOffSet.put("captureInstance", tableInfo.getCaptureInstance());
        sourceOffSet.put("timestamp", timestamp);
        sourceOffSet.put("lsn", lastRecordLsn.toString());
        columnChangeEventRecord.setSourceOffset(sourceOffSet);

        return columnChangeEventRecord;
    }

    /**
     * Returns the commit time of lsn in epoch milliseconds. When lsn has no mapped time, it uses
     * the time of the capture instance's minimum LSN if lsn is below that minimum, and otherwise
     * the begin time of the first transaction after lsn.
     */
    private long getSchemaChangeTimestampByLsn(Lsn lsn, String captureInstance) {
        Timestamp timestamp = mapLsnToTime(lsn);
        if (timestamp != null) {
            return timestamp.toInstant().toEpochMilli();
        }
        Lsn minLsn = getMinLsn(captureInstance);
        //如果当前lsn小于当前cdc表的最小lsn，则取当前cdc表最小lsn的时间戳
        if (lsn.compareTo(minLsn) < 0) {
            return mapLsnToTime(minLsn).toInstant().toEpochMilli();
        } else {
            return getMinTimeByLsn(lsn).toInstant().toEpochMilli();
        }
    }

    /**
     * Returns the first row's value, or null when no transaction follows lsn.
     */
    private Timestamp getMinTimeByLsn(Lsn lsn) {
        try {
            IndependentExecutor executor = new IndependentExecutor(dbName);
            return executor.onPreparedStatement(GET_MIN_TIME_BY_LSN, (preparedStatement, connection) -> {
                preparedStatement.setBytes(1, lsn.getBinary());
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    while (resultSet.next()) {
                        return resultSet.getTimestamp(1);
                    }
                }
                return null;
            });
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
        return null;
    }

    /**
     * Returns the mapped time from the first row, or null when the query gives no row.
     */
    private Timestamp mapLsnToTime(Lsn lsn) {
        try {
            IndependentExecutor executor = new IndependentExecutor(dbName);
            return executor.onPreparedStatement(MAP_LSN_TO_TIME_SQL, (preparedStatement, connection) -> {
                preparedStatement.setBytes(1, lsn.getBinary());
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    while (resultSet.next()) {
                        return resultSet.getTimestamp(1);
                    }
                }
                return null;
            });
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
        return null;
    }

    /**
     * Turns change rows into data records, sending each record only after the next row is read, so
     * its offset can show whether its commit continues. Returns the records sent; an update's two
     * rows count as one. At the end, the table's last LSN becomes the commit LSN of the final row
     * read, and the next read starts after it.
     */
    private int dealResultSetResultSet(ResultSet resultSet, SqlServerCdcTableInfo tableInfo) throws SQLException {
        int count = 0;
        byte[] currentRecordLsn = null;
        byte[] lastRecordLsn = null;
        byte[] currentCommitLsn = null;
        byte[] lastCommitLsn = null;
        long currentTimestamp = 0L;
        DataEventRecord lastDataEventRecord = null;

        // Stops early when the reader stops; the record already held is still sent below.
        while (resultSet.next() && isRunning()) {
            DataEventRecord dataEventRecord = new DataEventRecord();
            dataEventRecord.setSourceDBTable(tableInfo.getDbTable());

            // For an update, this is read again from the after image row, so the record's position
            // is that of its last row.
            currentRecordLsn = resultSet.getBytes(OFFSET_LSN_COL_INDEX_IN_RESULT_SET);
            currentCommitLsn = resultSet.getBytes(START_LSN_COL_INDEX_IN_RESULT_SET);
            // The mapped commit time of this row; it is attached to the record sent next, not to
            // this one.
            currentTimestamp = resultSet.getTimestamp("_fdl_lsn_timestamp").toInstant().toEpochMilli();

            Map<String, Column> columnsResult = getColumnsResult(resultSet, tableInfo);
            int operation = resultSet.getInt(OPERATION_COL_INDEX_IN_RESULT_SET);
            SqlServerCdcOperationCode sqlServerCdcOperationCode = SqlServerCdcOperationCode.fromCode(operation);
            switch (sqlServerCdcOperationCode) {
                case DELETE:
                    dataEventRecord.setType(EventRecordType.DELETE);
                    dataEventRecord.setBeforeColumns(columnsResult);
                    break;
                case INSERT:
                    dataEventRecord.setType(EventRecordType.INSERT);
                    dataEventRecord.setAfterColumns(columnsResult);
                    break;
                case UPDATE_BEFORE_IMAGE:
                    dataEventRecord.setType(EventRecordType.UPDATE);
                    dataEventRecord.setBeforeColumns(columnsResult);
                    // The query's ordering puts the after image right after its before image, so
                    // that row is consumed here and the outer loop never visits it.
                    resultSet.next();
                    currentRecordLsn = resultSet.getBytes(OFFSET_LSN_COL_INDEX_IN_RESULT_SET);
                    dataEventRecord.setAfterColumns(getColumnsResult(resultSet, tableInfo));
                    break;
                default:
                    break;
            }

            // The first record is only held. Its lastRecordLsn and lastCommitLsn are kept for
            // when this record is sent on the next pass.
            if (lastDataEventRecord == null) {
                lastRecordLsn = currentRecordLsn;
                lastCommitLsn = currentCommitLsn;
                lastDataEventRecord = dataEventRecord;
                continue;
            }

            // Here lastRecordLsn and lastCommitLsn belong to the record being
            // sent, while currentCommitLsn and currentTimestamp belong to the row just read.
            handleDataRecord(
                lastDataEventRecord,
                tableInfo,
                lastRecordLsn,
                lastCommitLsn,
                currentCommitLsn,
                currentTimestamp,
                false
            );

            // Counts sent records, not rows.
            count += 1;
            lastRecordLsn = currentRecordLsn;
            lastCommitLsn = currentCommitLsn;
            lastDataEventRecord = dataEventRecord;
        }

        // The held record is the last one read; it is sent as the end of the batch, with the
        // commit LSN as its offset.
        if (lastDataEventRecord != null) {
            handleDataRecord(
                lastDataEventRecord,
                tableInfo,
                lastRecordLsn,
                lastCommitLsn,
                currentCommitLsn,
                currentTimestamp,
                true
            );
            count += 1;
        }

        //发送完毕后，移动lsn
        if (currentCommitLsn != null) {
            // Moves only when at least one row was read; the next round starts from the LSN after
            // this one.
            tableInfo.setLastRecordLsn(Lsn.valueOf(currentCommitLsn));
        }

        return count;
    }

    /**
     * Sets the record's offset from the positions of it and the following row, then hands it on.
     */
    private void handleDataRecord(
        DataEventRecord lastDataEventRecord, SqlServerCdcTableInfo tableInfo, byte[] lastRecordLsn,
        byte[] lastCommitLsn, byte[] currentCommitLsn, long currentTimestamp, boolean isLastOfTransaction
    ) {
        Map<String, Object> sourceOffSet = new HashMap<>();
        sourceOffSet.put("captureInstance", tableInfo.getCaptureInstance());
        // The time belongs to the row read after this record, or to this record's own row when it
        // is the last.
        sourceOffSet.put("timestamp", currentTimestamp);

        // Example: rows A and B share commit C1 with seqvals S1 and S2, then D has commit C2. A is
        // sent with S1, B with C1 because the next row starts a new commit, and D, being last,
        // with C2.
        if (isLastOfTransaction) {
            sourceOffSet.put("lsn", Lsn.valueOf(currentCommitLsn).toString());
        } else if (lastCommitLsn == null || Lsn.valueOf(lastCommitLsn).equals(Lsn.valueOf(currentCommitLsn))) {
            sourceOffSet.put("lsn", Lsn.valueOf(lastRecordLsn).toString());
            lastDataEventRecord.setSourceOffset(sourceOffSet);
        } else {
            sourceOffSet.put("lsn", Lsn.valueOf(lastCommitLsn).toString());
            lastDataEventRecord.setSourceOffset(sourceOffSet);
        }
        lastDataEventRecord.setSourceOffset(sourceOffSet);
        // Advances the monitor's message time to the time attached to this record.
        metric.flushMessageTime(Instant.ofEpochMilli(currentTimestamp));

        try {
            handleRecord(lastDataEventRecord);
        } catch (InterruptedException ex) {
            // An interrupt while handing over the record ends the task through a terminable
            // exception.
            TerminableExceptionUtils.throwTerminableException("Interrupt realtime task");
        }
    }

    /**
     * Decodes the current row with the layout that checkAndFillMetaColumn built for this result
     * set; the result is keyed by column name in a HashMap, so column order is not kept.
     */
    private Map<String, Column> getColumnsResult(ResultSet resultSet, SqlServerCdcTableInfo tableInfo) {
        Map<String, Column> result = new HashMap<>();
        LinkedHashMap<Integer, DPMetaColumn> dpMetaColumns = tableInfo.getDpMetaColumns();
        Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions = tableInfo.getReaderFunctions();
        for (int index : dpMetaColumns.keySet()) {
            DPMetaColumn dpMetaColumn = dpMetaColumns.get(index);
            ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> readerFunction = readerFunctions.get(index);
            // Each reader takes the result set, the JDBC index and the column, and returns the
            // decoded Column.
            result.put(dpMetaColumn.getName(), readerFunction.apply(resultSet, index, dpMetaColumn));
        }

        return result;
    }


    @Override
    protected void doStop() {
        // An interrupt wakes the loop from Thread.sleep with an InterruptedException, which ends
        // it through handleReaderError.
        thread.interrupt();
    }

    //在不声明受检异常的回调中原样抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T does nothing at run time, so the throwable leaves
        // unchanged while the compiler treats it as T, inferred as unchecked at the call sites.
        // The RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
