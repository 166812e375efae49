/*
 * Works out where an Oracle change-capture reader starts and what column layout each source table
 * has. getSavePoint (LogMiner) and getXStreamSavePoint (XStream) either create and persist a new
 * start point or reuse the one stored for the task. A position counts as new when no source table
 * has finished its full sync or no save point is stored. getTableColumns then reads column
 * metadata from the database for a new position, or merges stored table schemas with freshly read
 * ones for tables never stored. It persists every record it created or repaired, tagged with the
 * save point as JSON. All state lives in the save-point adapters and the table schema service; the
 * class holds only constants.
 */
package com.fr.dp.develop.ri.builder.oracle;

import com.fr.dp.conf.bean.CustomTimeStrategy;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.StartPointType;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.datasource.rdbms.mysql.CharsetMapping;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.XStreamCaptureMessage;
import com.fr.dp.integration.datasource.rdbms.oracle.XStreamUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.OracleLogMinerSavePointAdapter;
import com.fr.dp.savepoint.application.adapter.OracleXStreamSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.BaseSavePoint;
import com.fr.dp.savepoint.domain.dataobject.OracleLogMinerSavePoint;
import com.fr.dp.savepoint.domain.dataobject.OracleXStreamSavePoint;
import com.fr.dp.service.PipelineTableSchemaService;
import com.fr.dp.service.impl.PipelineTableSchemaServiceImpl;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class OracleLogMinerUtils {

    /**
     * Service for reading and writing per-task table schema records, obtained once when the class
     * loads.
     */
    private static final PipelineTableSchemaService tableSchemaService = DPServiceFactory.getService(PipelineTableSchemaServiceImpl.class);
    private static final String COLUMN_CHARSET_SQL = "SHOW FULL COLUMNS FROM %s WHERE COLLATION IS NOT NULL";
    private static final String TABLE_CHARSET_SQL = "SHOW TABLE STATUS FROM `%s` WHERE Name IN(%s)";
    /**
     * Number of characters of the hyphen-stripped task id kept in an XStream server name.
     */
    private static final int SERVER_NAME_LENGTH = 10;

    public static OracleLogMinerSavePoint getSavePoint(String pipelineTaskId, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        long count = sourceTableEntities.stream().filter(PipelineSourceTableEntity::isFullSyncFinished).count();

        String connectionName = sourceConfigBean.getConnectionName();
        // New when no source table has finished its full sync, or when the store has no LogMiner
        // save point for this task.
        boolean isNewPosition = count == 0 || !OracleLogMinerSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).isPresent();
        OracleLogMinerSavePoint logMinerSavePoint;

        if (isNewPosition) {
            // New position: start from the database's current SCN and persist it at once, so the
            // next call finds a stored save point.
            String scn = LogMinerUtils.getCurrentScn(connectionName);
            logMinerSavePoint = new OracleLogMinerSavePoint(scn);
            OracleLogMinerSavePointAdapter.getInstance().save(pipelineTaskId, logMinerSavePoint);
        } else {
            logMinerSavePoint = OracleLogMinerSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).get();
        }

        SyncType syncType = sourceConfigBean.getSyncType();
        // In incremental mode the start point follows the configured sync point; the stored
        // incremental timestamp records which custom time produced the SCN, with 0 meaning none.
        if (syncType == SyncType.INCREMENTAL) {
            String type = sourceConfigBean.getIncrementalSyncPoint().getType();
            if (StartPointType.CUSTOM.name().equalsIgnoreCase(type)) {
                CustomTimeStrategy customTimeStrategy = (CustomTimeStrategy) sourceConfigBean.getIncrementalSyncPoint();
                long time = customTimeStrategy.getTime();
                // Example: stored timestamp 0 and configured custom time T differ, so T is
                // converted to an SCN and saved with timestamp T; a later run with the same T
                // reuses the stored point unchanged.
                if (time != logMinerSavePoint.getIncrementalTimestamp()) {
                    logMinerSavePoint = new OracleLogMinerSavePoint(LogMinerUtils.convertTimestampToScn(customTimeStrategy.getTime(), connectionName));
                    logMinerSavePoint.setIncrementalTimestamp(time);
                    OracleLogMinerSavePointAdapter.getInstance().save(pipelineTaskId, logMinerSavePoint);
                }
            } else {
                // For any non-custom start point, a stored point that came from a custom time
                // (timestamp not 0) is replaced by the current SCN with timestamp 0; otherwise the
                // stored point is kept.
                if (logMinerSavePoint.getIncrementalTimestamp() != 0) {
                    logMinerSavePoint = new OracleLogMinerSavePoint(LogMinerUtils.getCurrentScn(connectionName));
                    logMinerSavePoint.setIncrementalTimestamp(0);
                    OracleLogMinerSavePointAdapter.getInstance().save(pipelineTaskId, logMinerSavePoint);
                }
            }
            DPLogger.getLogger().info("IncrementalSyncPointType is {}", type);
        }

        DPLogger.getLogger().info(String.format("%s SavePoint: %s, syncType is %s", isNewPosition ? "Initial" : "Not initial", logMinerSavePoint, syncType));
        return logMinerSavePoint;
    }

    public static OracleXStreamSavePoint getXStreamSavePoint(String pipelineTaskId, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        long count = sourceTableEntities.stream().filter(PipelineSourceTableEntity::isFullSyncFinished).count();

        // New position: any XStream server left under this task's name is dropped, a new one is
        // created over every source table, and that server is then queried again for its start
        // SCN.
        if (count == 0 || !OracleXStreamSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).isPresent()) {
            String serverName = getServerNameById(pipelineTaskId);
            Optional<XStreamCaptureMessage> xStreamServerStartScn = XStreamUtils.getXStreamServerMessage(sourceConfigBean.getConnectionName(), serverName);
            if (xStreamServerStartScn.isPresent()) {
                XStreamUtils.deleteXStreamServer(sourceConfigBean.getConnectionName(), serverName);
            }
            XStreamUtils.createXStreamServer(sourceConfigBean.getConnectionName(),
                    serverName,
                    sourceTableEntities.stream().map(entity -> DBTable.ofDBTable(entity.getDatabase(), entity.getSchema(), entity.getTable())).collect(Collectors.toList()));
            Optional<XStreamCaptureMessage> streamServerStartScn = XStreamUtils.getXStreamServerMessage(sourceConfigBean.getConnectionName(), serverName);

            // If the freshly created server reports nothing, no start point can be built, and the
            // call fails with JDBC_COMMON_ERROR.
            if (!streamServerStartScn.isPresent()) {
                throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, "get start scn error.");
            }

            String scn = streamServerStartScn.get().getStartScn();
            // The initial point carries only the start SCN and the server name; the LCR position
            // starts as null.
            OracleXStreamSavePoint initialSavePoint = new OracleXStreamSavePoint(scn, null, serverName);
            OracleXStreamSavePointAdapter.getInstance().save(pipelineTaskId, initialSavePoint);
            return initialSavePoint;
        } else {
            // Existing position: the server name stored in the save point is reused and its apply
            // process is started before the stored point is returned.
            String serverName = OracleXStreamSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).get().getServerName(pipelineTaskId);
            XStreamUtils.startApply(sourceConfigBean.getConnectionName(), serverName);
            return OracleXStreamSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).get();
        }
    }

    private static String getServerNameById(String pipelineTaskId) {
        // Example: task id "1a2b3c4d-5e6f-..." becomes "1a2b3c4d5e6f...", whose first ten
        // characters give "FDL_1A2B3C4D5E". An id with fewer than ten characters after the hyphens
        // are removed makes substring throw StringIndexOutOfBoundsException.
        String replace = pipelineTaskId.replace("-", "");
        return "FDL_" + replace.substring(0, SERVER_NAME_LENGTH).toUpperCase();
    }

    /**
     * Same test as getSavePoint, checked against the LogMiner save-point store. Callers evaluate
     * it before getSavePoint, because that method persists a point and the test would then return
     * false.
     */
    public static boolean isNewPosition(String pipelineTaskId, List<PipelineSourceTableEntity> sourceTableEntities) {
        long count = sourceTableEntities.stream().filter(PipelineSourceTableEntity::isFullSyncFinished).count();
        return count == 0 || !OracleLogMinerSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).isPresent();
    }

    public static Map<String, OracleTableInfo> getTableColumns(String pipelineTaskId,
                                                               String connectionName,
                                                               List<PipelineSourceTableEntity> sourceTableEntities,
                                                               BaseSavePoint savePoint,
                                                               boolean isNewPosition) {
        // Tables are identified by schema and table only, so these full names match the keys
        // OracleReaderBuilderStrategy looks up; duplicate entities collapse into one set element.
        Set<DBTable> tableFullNames = sourceTableEntities.stream().map(sourceTableEntity -> DBTable.ofSchemaTable(sourceTableEntity.getSchema(), sourceTableEntity.getTable())).collect(Collectors.toSet());
        Map<String, OracleTableInfo> tableInfos;

        // New position: every table's columns are read from the database, and a schema record
        // tagged with the new save point is saved for each.
        if (isNewPosition) {
            tableInfos = getTableInfoFromDataBase(tableFullNames, connectionName);
            List<PipelineTableSchemaEntity> saveOrUpdateEntities = getPipelineSourceTableEntitiesFormTableColumns(pipelineTaskId, tableInfos, savePoint);
            if (!saveOrUpdateEntities.isEmpty()) {
                tableSchemaService.saveOrUpdateTableSchemas(saveOrUpdateEntities);
            }
        } else {
            List<PipelineTableSchemaEntity> schemaEntities = tableSchemaService.getByTaskId(pipelineTaskId);
            List<PipelineTableSchemaEntity> saveOrUpdateEntities = new ArrayList<>();
            // fillEmptyTableFullName must run first: it writes missing full names into the loaded
            // records, so those tables count as stored and are not read from the database again.
            fillEmptyTableFullName(pipelineTaskId, schemaEntities, tableFullNames, saveOrUpdateEntities, savePoint);
            tableInfos = createNotExistTableSchemas(pipelineTaskId, connectionName, schemaEntities, tableFullNames, saveOrUpdateEntities, savePoint);
            // Stored records that have a full name are added on top of the freshly read tables,
            // with their columns parsed from the stored JSON. Two stored records with the same
            // full name make toMap throw IllegalStateException.
            tableInfos.putAll(schemaEntities.stream()
                    .filter(entity -> StringUtils.isNotEmpty(entity.getTableFullName()))
                    .collect(Collectors.toMap(PipelineTableSchemaEntity::getTableFullName,
                            entity -> new OracleTableInfo(JsonUtil.parseToObject(entity.getSchemaValue(), new TypeReference<List<DPMetaColumn>>() {
                            }), entity.getTableCharset()))));
            if (!saveOrUpdateEntities.isEmpty()) {
                tableSchemaService.saveOrUpdateTableSchemas(saveOrUpdateEntities);
            }
        }

        return tableInfos;
    }

    /**
     * Issues one metadata query per table and keys each result by the table's full name.
     */
    private static Map<String, OracleTableInfo> getTableInfoFromDataBase(Set<DBTable> tableFullNames, String connectionName) {
        Map<String, OracleTableInfo> tableInfos = new HashMap<>();
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        for (DBTable dbTable : tableFullNames) {
            List<DPMetaColumn> metaColumns = datasource.getColumnMetaDataByTable(connectionName, dbTable);
            // Only the columns are set here; the charset stays whatever a new OracleTableInfo
            // holds.
            tableInfos.computeIfAbsent(dbTable.getFullName(), key -> new OracleTableInfo()).setColumns(metaColumns);
        }

        return tableInfos;
    }

    private static List<PipelineTableSchemaEntity> getPipelineSourceTableEntitiesFormTableColumns(String pipelineTaskId, Map<String, OracleTableInfo> tableColumns, BaseSavePoint baseSavePoint) {
        return tableColumns.entrySet().stream().map(entry -> createPipelineSourceTableEntity(pipelineTaskId, entry.getKey(), entry.getValue(), baseSavePoint)).collect(Collectors.toList());
    }

    private static PipelineTableSchemaEntity createPipelineSourceTableEntity(String pipelineTaskId, String tableFullName, OracleTableInfo tableInfo, BaseSavePoint baseSavePoint) {
        // The record id comes from generateTableEntityId over the task id and full name, the same
        // derivation fillEmptyTableFullName uses to match records back to tables.
        return PipelineTableSchemaEntity.of(PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName),
                pipelineTaskId, tableFullName, tableInfo.getCharset(),
                JsonUtil.toJsonString(tableInfo.getColumns()), JsonUtil.toJsonString(baseSavePoint), System.currentTimeMillis());
    }

    private static Map<String, OracleTableInfo> createNotExistTableSchemas(String pipelineTaskId, String connectionName, List<PipelineTableSchemaEntity> schemaEntities, Set<DBTable> tableFullNames, List<PipelineTableSchemaEntity> saveOrUpdateEntities, BaseSavePoint baseSavePoint) {
        Map<String, OracleTableInfo> tableColumns = new HashMap<>();
        // Built after fillEmptyTableFullName has filled in names, so repaired records count as
        // stored.
        Set<String> schemaTableFullNames = schemaEntities.stream().map(PipelineTableSchemaEntity::getTableFullName).collect(Collectors.toSet());
        Set<DBTable> notExistTableSchemas = tableFullNames.stream().filter(tableFullName -> !schemaTableFullNames.contains(tableFullName.getFullName())).collect(Collectors.toSet());
        if (!notExistTableSchemas.isEmpty()) {
            // Only tables without a stored record are read from the database; their new records
            // are appended to saveOrUpdateEntities so the caller can persist them in one batch.
            tableColumns = getTableInfoFromDataBase(notExistTableSchemas, connectionName);
            saveOrUpdateEntities.addAll(getPipelineSourceTableEntitiesFormTableColumns(pipelineTaskId, tableColumns, baseSavePoint));
        }

        return tableColumns;
    }

    private static void fillEmptyTableFullName(String pipelineTaskId, List<PipelineTableSchemaEntity> schemaEntities, Set<DBTable> tableFullNames, List<PipelineTableSchemaEntity> saveOrUpdateEntities, BaseSavePoint baseSavePoint) {
        // Records with an empty full name cannot be keyed in the result, so they are matched back
        // to a current table through their id.
        List<PipelineTableSchemaEntity> emptyTableFullName = schemaEntities.stream().filter(entity -> StringUtils.isEmpty(entity.getTableFullName())).collect(Collectors.toList());
        if (emptyTableFullName.isEmpty()) {
            return;
        }

        // Maps each current table's expected record id to its full name; records whose id matches
        // no current table are left unchanged and are not saved.
        Map<String, String> tableSchema2TableName = tableFullNames.stream().collect(Collectors.toMap(tableFullName1 -> PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName1.getFullName()), DBTable::getFullName));
        for (PipelineTableSchemaEntity schemaEntity : emptyTableFullName) {
            String tableFullName = tableSchema2TableName.get(schemaEntity.getId());
            if (StringUtils.isNotEmpty(tableFullName)) {
                schemaEntity.setTableFullName(tableFullName);
                // Repaired records also get the current save point, just as newly created records
                // do.
                schemaEntity.setPositionValue(JsonUtil.toJsonString(baseSavePoint));
                saveOrUpdateEntities.add(schemaEntity);
            }
        }
    }

    /**
     * Groups tables by database and runs one table-status query per database, mapping each
     * returned Name back to its full name and its Collation to a Java encoding. Two tables with
     * the same name in different databases make toMap throw IllegalStateException.
     */
    private static Map<String, String> getTableCharset(Set<DBTable> tableNames, String connectionName) {
        Map<String, List<DBTable>> tableOfDatabase = tableNames.stream().collect(Collectors.groupingBy(DBTable::getDatabaseName));
        Map<String, String> tableOfFullName = tableNames.stream().collect(Collectors.toMap(DBTable::getTableName, DBTable::getFullName));

        Map<String, String> tableCharset = new HashMap<>();
        for (Map.Entry<String, List<DBTable>> entry : tableOfDatabase.entrySet()) {
            try {
                // Example: database "db" with tables a and b gives "SHOW TABLE STATUS FROM `db`
                // WHERE Name IN('a','b')".
                String sql = String.format(TABLE_CHARSET_SQL, entry.getKey(), entry.getValue().stream().map(table -> String.format("'%s'", table.getTableName())).collect(Collectors.joining(",")));
                new JDBCExecutor(connectionName).queryResult(sql,
                        resultSet -> {
                            while (resultSet.next()) {
                                String name = resultSet.getString("Name");
                                String tableFullName = tableOfFullName.get(name);
                                tableCharset.put(tableFullName, CharsetMapping.getStaticJavaEncodingForCollationName(resultSet.getString("Collation")));
                            }
                            return null;
                        }, true
                );
            } catch (Exception ex) {
                // Any failure in a query is rethrown as MYSQL_TABLE_CHARSET_ERROR, and the
                // remaining databases are not queried.
                throw FineDPException.asException(PipelineTaskErrorCode.MYSQL_TABLE_CHARSET_ERROR, ex);
            }
        }
        return tableCharset;
    }
}
