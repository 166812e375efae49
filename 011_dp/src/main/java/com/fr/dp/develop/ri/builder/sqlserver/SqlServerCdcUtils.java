/*
 * Computes and saves a SQL Server CDC read position for each table of a pipeline task. A position
 * is an LSN plus a capture instance. getSqlServerLsn is the entry point. It merges stored save
 * points with values queried from the CDC functions, adjusts the LSN for incremental sync, saves
 * what changed and returns the merged map. The query helpers each run one JDBC query by connection
 * name and rethrow any failure as a SQLSERVER_CDC_ERROR exception. A second group of helpers
 * builds table schema entities from column metadata and save points.
 */
package com.fr.dp.develop.ri.builder.sqlserver;

import com.fr.dp.conf.bean.CustomTimeStrategy;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.StartPointType;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.datasource.rdbms.sqlserver.Lsn;
import com.fr.dp.integration.datasource.rdbms.sqlserver.SqlServerCdcIntegrationUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.SqlServerLsnSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.SqlServerLsnSavePoint;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class SqlServerCdcUtils {

    /**
     * Returns the highest LSN recorded by CDC. When that is null, the query falls back to the
     * result of sys.fn_cdc_get_min_lsn('cdc').
     */
    private static final String GET_MAX_LSN = "DECLARE @begin_lsn binary(10)\n" +
            "SET @begin_lsn = sys.fn_cdc_get_max_lsn()\n" +
            "if @begin_lsn is null\n" +
            "SET @begin_lsn = sys.fn_cdc_get_min_lsn('cdc')\n" +
            "select @begin_lsn";

    /**
     * 获取最大LSN对应的时间，无最大LSN时使用最小LSN
     */
    private static final String CURRENT_TIMESTAMP_FOR_LSN_SQL =
            "DECLARE @max_lsn binary(10)\n" +
                    "SET @max_lsn = sys.fn_cdc_get_max_lsn()\n" +
                    "if @max_lsn is null SET @max_lsn = sys.fn_cdc_get_min_lsn('cdc')\n" +
                    "SELECT sys.fn_cdc_map_lsn_to_time(@max_lsn)";

    /**
     * Earliest time that any change table starts capturing, taken as the minimum mapped start_lsn
     * over every row of cdc.change_tables.
     */
    private static final String EARLIEST_TIMESTAMP_FOR_LSN_SQL
            = "select min(sys.fn_cdc_map_lsn_to_time(start_lsn)) from cdc.change_tables";

    /**
     * Maps the bound time to the smallest LSN whose time is at or after it, then steps back one
     * LSN. The position therefore sits just before the first change at or after that time.
     */
    private static final String TIME_TO_LSN_SQL = "select sys.fn_cdc_decrement_lsn(sys.fn_cdc_map_time_to_lsn('smallest greater than or equal', ?))";


    /**
     * Returns a save point for each source table, keyed by schema and table. A table gets the
     * current maximum LSN when it has no stored point, has an empty LSN, or its full sync is not
     * finished. It gets a capture-instance lookup when it has no stored point or an empty
     * instance. For INCREMENTAL sync the LSN is then replaced by the custom start time or reset to
     * the maximum LSN. New or completed points are saved after the loop. Stored points changed
     * only by the incremental rules are saved inside the loop.
     */
    public static Map<DBTable, SqlServerLsnSavePoint> getSqlServerLsn(String pipelineTaskId,
                                                                      SourceConfigBean sourceConfigBean,
                                                                      List<PipelineSourceTableEntity> sourceTableEntities) {
        // 持久化指针LSN 集合
        Map<DBTable, SqlServerLsnSavePoint> savePointMap = SqlServerLsnSavePointAdapter
                .getInstance().getByTaskId(pipelineTaskId).orElseGet(HashMap::new);
        // 需要新建或补全的位点
        Map<DBTable, SqlServerLsnSavePoint> newSavePointMap = new HashMap<>();

        // Both stay empty in this method, so every orElseGet on them runs a fresh database query,
        // once for each table that reaches it.
        Optional<String> lsn = Optional.empty();
        Optional<String> customLsn = Optional.empty();

        // Tables that need a capture instance are collected so that getCaptureInstance runs once
        // for all of them after the loop.
        final List<DBTable> noneInstanceTable = new ArrayList<>();

        // Used only for the log line. It is true when the task had no stored point for any table.
        boolean isNewPosition = savePointMap.isEmpty();

        for (PipelineSourceTableEntity source : sourceTableEntities) {
            DBTable dbTable = DBTable.ofSchemaTable(source.getSchema(), source.getTable());

            // An unfinished full sync also forces the current maximum LSN, so the position is
            // refreshed on every call until the full load completes.
            boolean needGetLsn = !savePointMap.containsKey(dbTable) ||
                    StringUtils.isEmpty(savePointMap.get(dbTable).getLsn()) || !source.isFullSyncFinished();


            boolean needGetCapture = !savePointMap.containsKey(dbTable)
                    || StringUtils.isEmpty(savePointMap.get(dbTable).getCaptureInstance());
            if (needGetLsn || needGetCapture) {
                // For a table with a stored point, this is the same object held in savePointMap,
                // so the updates below change that entry as well.
                SqlServerLsnSavePoint sqlServerLsnSavePoint = savePointMap.
                        getOrDefault(dbTable, new SqlServerLsnSavePoint());
                if (needGetLsn) {
                    String maxLsn =
                            lsn.orElseGet(() -> getSqlServerMaxLsn(sourceConfigBean.getConnectionName()));
                    sqlServerLsnSavePoint.setLsn(maxLsn);
                }
                if (needGetCapture) {
                    noneInstanceTable.add(dbTable);
                }
                // Every table without a stored point reaches this line, because both flags are
                // then true. The lookup after this block therefore always finds a point for it.
                newSavePointMap.put(dbTable, sqlServerLsnSavePoint);
            }

            /*
             *  没有位点 -> 最大位点(newSavePointMap中)
             *  有位点 -> 按策略切换
             *
             *  incrementalSyncPoint
             *  - 时间戳策略，执行提前查询时的时间相关逻辑
             *  - 最大位点策略，执行最大位点查询逻辑
             *
             */
            SqlServerLsnSavePoint sqlServerLsnSavePoint = Optional.ofNullable(savePointMap.get(dbTable))
                    .orElseGet(() -> newSavePointMap.get(dbTable));

            // 仅增量同步需要
            if (sourceConfigBean.getSyncType() == SyncType.INCREMENTAL) {
                // 按当前设置的位点保存策略switch
                if (StartPointType.CUSTOM.name().equalsIgnoreCase(sourceConfigBean.getIncrementalSyncPoint().getType())) {
                    // 自定义时间戳
                    CustomTimeStrategy customTimeStrategy = (CustomTimeStrategy) sourceConfigBean.getIncrementalSyncPoint();
                    long time = customTimeStrategy.getTime();
                    // 自定义时间与已有位点不一致时切换
                    if (time != sqlServerLsnSavePoint.getIncrementalTimestamp()) {
                        // Runs only when the configured time differs from the stored one. For
                        // example, stored 0 and configured 5000 differ, so 5000 is converted and
                        // recorded. A later run with 5000 keeps the stored LSN.
                        String startLsn = customLsn.orElseGet(() -> convertTimestampToLsn(time, sourceConfigBean.getConnectionName()));
                        sqlServerLsnSavePoint.setLsn(startLsn);
                        sqlServerLsnSavePoint.setIncrementalTimestamp(time);
                        // savePoint writes only tables that already had a stored point. New tables
                        // are written after the loop from newSavePointMap, which holds this same
                        // object.
                        savePoint(savePointMap, pipelineTaskId, dbTable, sqlServerLsnSavePoint);
                    }
                } else if (sqlServerLsnSavePoint.getIncrementalTimestamp() != 0) {
                    // 上一次位点是按时间戳获取的 所以重置为最大lsn
                    String maxLsn = lsn.orElseGet(() -> getSqlServerMaxLsn(sourceConfigBean.getConnectionName()));
                    // A non-zero timestamp marks a point taken from a custom time. Once the
                    // strategy is not CUSTOM, the LSN goes back to the maximum and the marker is
                    // cleared to 0, so the reset happens only once.
                    sqlServerLsnSavePoint.setLsn(maxLsn);
                    sqlServerLsnSavePoint.setIncrementalTimestamp(0);
                    savePoint(savePointMap, pipelineTaskId, dbTable, sqlServerLsnSavePoint);
                }
            }
        }
        // 补全缺失的捕获实例
        if (!noneInstanceTable.isEmpty()) {
            Map<DBTable, Object> captureInstance =
                    getCaptureInstance(sourceConfigBean.getConnectionName(), noneInstanceTable);
            for (DBTable dbTable : captureInstance.keySet()) {
                SqlServerLsnSavePoint sqlServerLsnSavePoint = newSavePointMap.get(dbTable);
                // Each returned key was in noneInstanceTable, and all of those are in
                // newSavePointMap. String.valueOf turns a null value into the text "null".
                sqlServerLsnSavePoint.setCaptureInstance(String.valueOf(captureInstance.get(dbTable)));
            }
        }
        // 保存新建或补全的位点
        for (Map.Entry<DBTable, SqlServerLsnSavePoint> entry : newSavePointMap.entrySet()) {
            // Persists each new or completed point under the table's full name.
            SqlServerLsnSavePointAdapter.getInstance().save(pipelineTaskId,
                    entry.getKey().getFullName(), entry.getValue());
        }
        SyncType syncType = sourceConfigBean.getSyncType();
        if (syncType == SyncType.INCREMENTAL) {
            DPLogger.getLogger().info("IncrementalSyncPointType is {}", sourceConfigBean.getIncrementalSyncPoint().getType());
        }
        DPLogger.getLogger().info(String.format("%s SavePointMap: %s, syncType is %s", isNewPosition ? "Initial" : "Not initial", newSavePointMap , syncType));
        // 合并最新位点保存策略，使用新的savePointMap快照
        savePointMap.putAll(newSavePointMap);
        return savePointMap;
    }

    /**
     * Saves the point only when the table already had a stored entry.
     */
    private static void savePoint(Map<DBTable, SqlServerLsnSavePoint> savePointMap, String pipelineTaskId, DBTable dbTable, SqlServerLsnSavePoint sqlServerLsnSavePoint) {
        if (savePointMap.containsKey(dbTable)) {
            SqlServerLsnSavePointAdapter.getInstance().save(pipelineTaskId,
                    dbTable.getFullName(), sqlServerLsnSavePoint);
        }
    }

    /**
     * Builds one schema entity for each table name in tableColumns, attaching that table's save
     * point found by full name.
     */
    private static List<PipelineTableSchemaEntity> getPipelineSourceTableEntitiesFromTableColumns(
            String pipelineTaskId, Map<String, List<DPMetaColumn>> tableColumns, Map<String, SqlServerLsnSavePoint> fullNameToSavePoint) {
        return tableColumns.entrySet().stream()
                .map(entry -> createPipelineTableSchemaEntity(pipelineTaskId, entry.getKey(), entry.getValue(), fullNameToSavePoint.get(entry.getKey())))
                .collect(Collectors.toList());
    }

    /**
     * Finds tables whose full name matches no existing schema entity and reads their column
     * metadata from the database. It adds entities for them to saveOrUpdateEntities and returns
     * the metadata. The map is empty when every table already has an entity.
     */
    private static Map<String, List<DPMetaColumn>> createNotExistTableSchemas(
            String pipelineTaskId, String connectionName, List<PipelineTableSchemaEntity> schemaEntities,
            Set<DBTable> tableFullNames, List<PipelineTableSchemaEntity> saveOrUpdateEntities, Map<String, SqlServerLsnSavePoint> fullNameToSavePoint) {
        Map<String, List<DPMetaColumn>> tableColumns = new HashMap<>();
        Set<String> schemaTableFullNames = schemaEntities.stream()
                .map(PipelineTableSchemaEntity::getTableFullName)
                .collect(Collectors.toSet());
        Set<DBTable> notExistTableSchemas = tableFullNames.stream()
                .filter(tableFullName -> !schemaTableFullNames.contains(tableFullName.getFullName()))
                .collect(Collectors.toSet());

        if (!notExistTableSchemas.isEmpty()) {
            tableColumns = getTableInfoFromDataBase(notExistTableSchemas, connectionName);
            saveOrUpdateEntities.addAll(getPipelineSourceTableEntitiesFromTableColumns(pipelineTaskId, tableColumns, fullNameToSavePoint));
        }

        return tableColumns;
    }

    /**
     * The id is derived from the task id and the table full name, the same id that
     * fillEmptyTableFullName matches on. Columns and save point are stored as JSON, with the
     * current time in milliseconds.
     */
    private static PipelineTableSchemaEntity createPipelineTableSchemaEntity(
            String pipelineTaskId, String tableFullName, List<DPMetaColumn> schemaColumns, SqlServerLsnSavePoint sqlServerLsnSavePoint) {
        return PipelineTableSchemaEntity.of(PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName), pipelineTaskId, tableFullName,
                "FDL_UNKNOWN", JsonUtil.toJsonString(schemaColumns), JsonUtil.toJsonString(sqlServerLsnSavePoint), System.currentTimeMillis());
    }

    /**
     * 将存量表中tableFullName为空的数据更新为正确值
     */
    private static void fillEmptyTableFullName(String pipelineTaskId, List<PipelineTableSchemaEntity> schemaEntities, Set<DBTable> tableFullNames,
                                               List<PipelineTableSchemaEntity> saveOrUpdateEntities, Map<String, SqlServerLsnSavePoint> fullNameToSavePoint) {
        // Each entity with an empty full name is matched to a table by comparing its id with the
        // id generated from each table's full name. A match gets its name and save point JSON and
        // is queued for saving. Entities without a match are left unchanged.
        List<PipelineTableSchemaEntity> emptyTableFullName = schemaEntities.stream()
                .filter(entity -> com.fr.dp.util.StringUtils.isEmpty(entity.getTableFullName()))
                .collect(Collectors.toList());

        if (emptyTableFullName.isEmpty()) {
            return;
        }

        // Collectors.toMap throws IllegalStateException if two tables produce the same id.
        Map<String, String> tableSchema2TableName = tableFullNames.stream()
                .collect(Collectors.toMap(tableFullName -> PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName.getFullName()),
                        DBTable::getFullName));

        for (PipelineTableSchemaEntity schemaEntity : emptyTableFullName) {
            String tableFullName = tableSchema2TableName.get(schemaEntity.getId());
            if (com.fr.dp.util.StringUtils.isNotEmpty(tableFullName)) {
                schemaEntity.setTableFullName(tableFullName);
                schemaEntity.setPositionValue(JsonUtil.toJsonString(fullNameToSavePoint.get(tableFullName)));
                saveOrUpdateEntities.add(schemaEntity);
            }
        }
    }

    /**
     * Looks up the datasource once, then loads column metadata table by table. putIfAbsent keeps
     * the first result when two tables share a full name.
     */
    private static Map<String, List<DPMetaColumn>> getTableInfoFromDataBase(Set<DBTable> tableFullNames, String connectionName) {
        Map<String, List<DPMetaColumn>> tableInfos = new HashMap<>();
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        for (DBTable dbTable : tableFullNames) {
            List<DPMetaColumn> tableColumnMeta = SqlServerCdcIntegrationUtils.getCdcSourceTableColumnMeta(connectionName, dbTable, datasource);
            tableInfos.putIfAbsent(dbTable.getFullName(), tableColumnMeta);
        }
        return tableInfos;
    }


    /**
     * Runs GET_MAX_LSN and converts the returned binary value to its string form with Lsn.
     */
    private static String getSqlServerMaxLsn(String dbName) {
        try {
            return new JDBCExecutor(dbName).queryResult(GET_MAX_LSN, (resultSet) -> {
                resultSet.next();
                byte[] lsn = resultSet.getBytes(1);
                return Lsn.valueOf(lsn).toString();
            }, true);
        } catch (Exception ex) {
            throw FineDPException.asException(PipelineTaskErrorCode.SQLSERVER_CDC_ERROR, ex);
        }
    }

    /**
     * 获取当前快照的时间戳
     */
    public static long getCurrentTimestampForLsn(String dbName) {
        try {
            // Returns the time of the maximum LSN, or of the fallback minimum LSN, in epoch
            // milliseconds.
            return new JDBCExecutor(dbName).queryResult(CURRENT_TIMESTAMP_FOR_LSN_SQL, (resultSet) -> {
                resultSet.next();
                return resultSet.getTimestamp(1).getTime();
            }, true);
        } catch (Exception ex) {
            throw FineDPException.asException(PipelineTaskErrorCode.SQLSERVER_CDC_ERROR, ex);
        }
    }

    /**
     * 获取最老的LSN对应的时间戳
     */
    public static long getEarliestTimestampForLsn(String dbName) {
        try {
            // Returns epoch milliseconds of the earliest change-table start.
            return new JDBCExecutor(dbName).queryResult(EARLIEST_TIMESTAMP_FOR_LSN_SQL, (resultSet) -> {
                resultSet.next();
                return resultSet.getTimestamp(1).getTime();
            }, true);
        } catch (Exception ex) {
            throw FineDPException.asException(PipelineTaskErrorCode.SQLSERVER_CDC_ERROR, ex);
        }
    }

    /**
     * 获取指定时间戳对应的lsn
     */
    private static String convertTimestampToLsn(long time, String dbName) {
        try {
            return new JDBCExecutor(dbName).onPreparedStatement(TIME_TO_LSN_SQL, (statement, connection) -> {
                // The time is bound as a JDBC Timestamp built from epoch milliseconds. Because
                // this path executes the statement itself, the result set is closed with
                // try-with-resources.
                statement.setTimestamp(1, new Timestamp(time));
                try (ResultSet resultSet = statement.executeQuery()) {
                    resultSet.next();
                    byte[] lsn = resultSet.getBytes(1);
                    return Lsn.valueOf(lsn).toString();
                }
            });
        } catch (Exception ex) {
            throw FineDPException.asException(PipelineTaskErrorCode.SQLSERVER_CDC_ERROR, ex);
        }
    }

    /**
     * Requests realtime info for all listed tables in one call. The caller uses the values as
     * capture instance names.
     */
    private static Map<DBTable, Object> getCaptureInstance(String dbName, List<DBTable> noneInstanceTable) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(dbName);
        return datasource.getRealtimeTableInfo(dbName, noneInstanceTable);
    }

}
