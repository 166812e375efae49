/*
 * Resolves where a MySQL binlog reader starts and which column layout and charsets it uses for
 * each source table. isNewPosition decides whether to start fresh. getBinlogPosition then either
 * reads the current master position or loads the stored savepoint, and for incremental sync may
 * move it to a custom time through convertTimestampToPoint. getTableColumns takes the same flag
 * and that position: on a fresh start it reads every table's columns and charsets from the
 * database; otherwise it reuses stored schemas and fetches only missing ones. New or changed
 * schema entities are saved with the position as JSON.
 */
package com.fr.dp.develop.ri.builder.mysql;

import com.fr.dp.conf.bean.CustomTimeStrategy;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.StartPointType;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.datasource.rdbms.mysql.CharsetMapping;
import com.fr.dp.integration.datasource.rdbms.mysql.MysqlBinlogUtils;
import com.fr.dp.integration.datasource.rdbms.mysql.PipelineSocketFactory;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.MySQLBinlogSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.MySQLBinlogSavePoint;
import com.fr.dp.service.PipelineTableSchemaService;
import com.fr.dp.service.impl.PipelineTableSchemaServiceImpl;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.github.shyiko.mysql.binlog.BinaryLogClient;
import com.github.shyiko.mysql.binlog.event.EventHeader;
import com.github.shyiko.mysql.binlog.event.EventHeaderV4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class MysqlBinlogSavePointUtils {
    /**
     * Used by getTableColumns to read and save the per-task table schema entities.
     */
    private static final PipelineTableSchemaService tableSchemaService = (PipelineTableSchemaService) DPServiceFactory.getService(PipelineTableSchemaServiceImpl.class);

    private static final int POSITION_FILE_INDEX = 1;
    private static final int POSITION_INDEX = 2;
    private static final String LOG_NAME = "Log_name";
    private static final String POS = "Pos";
    private static final String FILE_SIZE = "File_size";
    /**
     * The placeholder takes the dialect-quoted full table name; only columns with a collation,
     * that is character columns, come back.
     */
    private static final String COLUMN_CHARSET_SQL = "SHOW FULL COLUMNS FROM %s WHERE COLLATION IS NOT NULL";
    /**
     * The first placeholder is the database name inside backticks and the second is a
     * comma-separated list of quoted table names, so one query covers all tables of a database.
     */
    private static final String TABLE_CHARSET_SQL = "SHOW TABLE STATUS FROM `%s` WHERE Name IN(%s)";
    private static final String MASTER_STATUS_SQL = "SHOW MASTER STATUS";
    private static final String BINARY_LOGS_SQL = "SHOW BINARY LOGS";
    private static final String BINLOG_EVENT_LIMIT_SQL = "SHOW BINLOG EVENTS IN '%s' LIMIT 1";
    private static final String CASE_SENSITIVE_SQL = "SHOW GLOBAL VARIABLES LIKE 'lower_case_table_names'";

    /**
     * True when no source table has finished its full sync, or when no binlog savepoint is stored
     * for the task. For example, three tables with none finished give a count of 0 and a new
     * position even if a savepoint exists. A false result therefore means a stored savepoint is
     * present.
     */
    public static boolean isNewPosition(String pipelineTaskId, List<PipelineSourceTableEntity> sourceTableEntities){
        long count = sourceTableEntities.stream().filter(PipelineSourceTableEntity::isFullSyncFinished).count();
        return count == 0 || !MySQLBinlogSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).isPresent();
    }

    public static MySQLBinlogSavePoint getBinlogPosition(String pipelineTaskId, SourceConfigBean sourceConfigBean, boolean isNewPosition) {
        String connectionName = sourceConfigBean.getConnectionName();
        MySQLBinlogSavePoint mySQLBinlogSavePoint;
        if (isNewPosition) {
            Pair<String, Long> mysqlBinlogPosition = MysqlBinlogUtils.getCurrentMysqlBinlogPosition(connectionName);
            mySQLBinlogSavePoint = new MySQLBinlogSavePoint(mysqlBinlogPosition.getKey(), mysqlBinlogPosition.getValue());
            MySQLBinlogSavePointAdapter.getInstance().save(pipelineTaskId, mySQLBinlogSavePoint);
        } else {
            // When the flag comes from isNewPosition, false implies a stored savepoint, so get()
            // has a value here.
            mySQLBinlogSavePoint = MySQLBinlogSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).get();
        }
        SyncType syncType = sourceConfigBean.getSyncType();
        if (syncType == SyncType.INCREMENTAL) {
            String type = sourceConfigBean.getIncrementalSyncPoint().getType();
            // Only a change of the custom time triggers the binlog search. For example, a stored
            // timestamp 0 and a configured time T convert and save T; a later run with the same T
            // keeps the stored position.
            if (StartPointType.CUSTOM.name().equalsIgnoreCase(type)) {
                CustomTimeStrategy customTimeStrategy = (CustomTimeStrategy) sourceConfigBean.getIncrementalSyncPoint();
                long time = customTimeStrategy.getTime();
                if (time != mySQLBinlogSavePoint.getIncrementalTimestamp()) {
                    mySQLBinlogSavePoint = convertTimestampToPoint(customTimeStrategy.getTime(), connectionName);
                    mySQLBinlogSavePoint.setIncrementalTimestamp(time);
                    MySQLBinlogSavePointAdapter.getInstance().save(pipelineTaskId, mySQLBinlogSavePoint);
                }
            } else {
                // A non-zero stored timestamp means the savepoint came from an earlier custom
                // time. It is replaced by the current master position with timestamp 0; a stored 0
                // keeps the existing position.
                if (mySQLBinlogSavePoint.getIncrementalTimestamp() != 0L) {
                    Pair<String, Long> mysqlBinlogPosition = MysqlBinlogUtils.getCurrentMysqlBinlogPosition(connectionName);
                    mySQLBinlogSavePoint = new MySQLBinlogSavePoint(mysqlBinlogPosition.getKey(), mysqlBinlogPosition.getValue());
                    mySQLBinlogSavePoint.setIncrementalTimestamp(0L);
                    MySQLBinlogSavePointAdapter.getInstance().save(pipelineTaskId, mySQLBinlogSavePoint);
                }
            }
            DPLogger.getLogger().info("IncrementalSyncPointType is {}", type);
        }
        DPLogger.getLogger().info(String.format("%s SavePoint: %s, syncType is %s", isNewPosition ? "Initial" : "Not initial", mySQLBinlogSavePoint, syncType));
        return mySQLBinlogSavePoint;
    }

    public static Map<String, MysqlBinlogTableInfo> getTableColumns(String pipelineTaskId, String connectionName, List<PipelineSourceTableEntity> sourceTableEntities, MySQLBinlogSavePoint binlogPosition, boolean isNewPosition) {
        // Tables are keyed by database and table only; their getFullName values name every entry
        // in the returned map and in the saved entities.
        Set<DBTable> tableFullNames = sourceTableEntities.stream().map(sourceTableEntity -> DBTable.ofDataBaseTable(sourceTableEntity.getDatabase(), sourceTableEntity.getTable())).collect(Collectors.toSet());
        Map<String, MysqlBinlogTableInfo> tableInfos;
        List<PipelineTableSchemaEntity> saveOrUpdateEntities;
        // On a fresh position every table is read from the database, and every saved entity
        // carries the new binlogPosition.
        if (isNewPosition) {
            tableInfos = getTableInfoFromDataBase(tableFullNames, connectionName);
            saveOrUpdateEntities = getPipelineSourceTableEntitiesFormTableColumns(pipelineTaskId, tableInfos, binlogPosition);
        } else {
            List<PipelineTableSchemaEntity> schemaEntities = tableSchemaService.getByTaskId(pipelineTaskId);
            // Collects entities named by fillEmptyTableFullName and entities created by
            // createNotExistTableSchemas. The fill step runs first and edits the same objects held
            // in schemaEntities, so those tables count as existing and are not read from the
            // database again.
            saveOrUpdateEntities = new ArrayList<>();
            //新useSchema空表名加载进来
            fillEmptyTableFullName(pipelineTaskId, schemaEntities, tableFullNames, saveOrUpdateEntities, binlogPosition);
            //schema找不到进db拿
            tableInfos = createNotExistTableSchemas(pipelineTaskId, connectionName, schemaEntities, tableFullNames, saveOrUpdateEntities, binlogPosition);
            // Stored entities that have a full name are parsed from their JSON schema and added
            // over the fetched ones; entities still without a name are skipped. Two stored
            // entities with the same full name make toMap throw IllegalStateException.
            tableInfos.putAll(schemaEntities.stream().filter(entity -> StringUtils.isNotEmpty(entity.getTableFullName()))
                    .collect(Collectors.toMap(PipelineTableSchemaEntity::getTableFullName, entity -> new MysqlBinlogTableInfo(JsonUtil.parseToObject(entity.getSchemaValue(), new TypeReference<List<DPMetaColumn>>() {
                    }), entity.getTableCharset()))));
        }

        // Nothing is written when every table already had a named stored schema.
        if (!saveOrUpdateEntities.isEmpty()) tableSchemaService.saveOrUpdateTableSchemas(saveOrUpdateEntities);
        return tableInfos;
    }

    /**
     * Names stored entities that lack a full name by matching each entity's id against ids built
     * from the task id and each source table's full name, the same scheme
     * createPipelineSourceTableEntity uses. A matched entity also gets the current position and is
     * queued for saving; an unmatched one stays nameless.
     */
    private static void fillEmptyTableFullName(String pipelineTaskId, List<PipelineTableSchemaEntity> schemaEntities, Set<DBTable> tableFullNames, List<PipelineTableSchemaEntity> saveOrUpdateEntities, MySQLBinlogSavePoint binlogPosition) {
        List<PipelineTableSchemaEntity> emptyTableFullName = schemaEntities.stream().filter(entity -> StringUtils.isEmpty(entity.getTableFullName())).collect(Collectors.toList());
        if (emptyTableFullName.isEmpty()) return;
        Map<String, String> tableSchema2TableName = tableFullNames.stream().collect(Collectors.toMap(tableFullName -> PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName.getFullName()), DBTable::getFullName));
        for (PipelineTableSchemaEntity schemaEntity : emptyTableFullName) {
            String tableFullName = tableSchema2TableName.get(schemaEntity.getId());
            if (StringUtils.isNotEmpty(tableFullName)) {
                schemaEntity.setTableFullName(tableFullName);
                schemaEntity.setPositionValue(JsonUtil.toJsonString(binlogPosition));
                saveOrUpdateEntities.add(schemaEntity);
            }
        }
    }

    private static Map<String, MysqlBinlogTableInfo> createNotExistTableSchemas(String pipelineTaskId, String connectionName, List<PipelineTableSchemaEntity> schemaEntities, Set<DBTable> tableFullNames, List<PipelineTableSchemaEntity> saveOrUpdateEntities, MySQLBinlogSavePoint binlogPosition) {
        // Starts as a mutable empty map so that getTableColumns can putAll into it even when
        // nothing is missing.
        Map<String, MysqlBinlogTableInfo> tableColumns = new HashMap<>();
        Set<String> schemaTableFullNames = schemaEntities.stream().map(PipelineTableSchemaEntity::getTableFullName).collect(Collectors.toSet());
        // A source table is missing when no stored entity carries its full name; for example, a
        // stored a.t1 with sources a.t1 and a.t2 leaves only a.t2 to fetch.
        Set<DBTable> notExistTableSchemas = tableFullNames.stream().filter(tableFullName -> !schemaTableFullNames.contains(tableFullName.getFullName())).collect(Collectors.toSet());
        if(!notExistTableSchemas.isEmpty()) {
            tableColumns = getTableInfoFromDataBase(notExistTableSchemas, connectionName);
            saveOrUpdateEntities.addAll(getPipelineSourceTableEntitiesFormTableColumns(pipelineTaskId, tableColumns, binlogPosition));
        }
        return tableColumns;
    }

    /**
     * Reads columns table by table and adds per-column charsets to each, then gets table charsets
     * with one query per database. A table absent from that status result keeps a null charset.
     */
    private static Map<String, MysqlBinlogTableInfo> getTableInfoFromDataBase(Set<DBTable> dbTables, String connectionName) {
        Map<String, MysqlBinlogTableInfo> tableInfos = new HashMap<>();
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        for (DBTable dbTable : dbTables) {
            List<DPMetaColumn> metaColumns = datasource.getColumnMetaDataByTable(connectionName, dbTable);
            getColumnCharSet(connectionName, dbTable, metaColumns);
            // The entry is created under the full name here; its charset is filled in by the
            // second loop.
            tableInfos.computeIfAbsent(dbTable.getFullName(), key -> new MysqlBinlogTableInfo()).setColumns(metaColumns);
        }
        Map<String, String> tableCharset = getTableCharset(dbTables, connectionName);
        for (String key : tableInfos.keySet()) {
            tableInfos.get(key).setCharset(tableCharset.get(key));
        }
        return tableInfos;
    }

    private static void getColumnCharSet(String connectionName, DBTable tableName, List<DPMetaColumn> metaColumns) {
        try {
            // Keyed by column name so that each result row can find its metadata column.
            Map<String, DPMetaColumn> dpMetaColumnMap = metaColumns.stream().collect(Collectors.toMap(DPMetaColumn::getName, column -> column));
            String sql = String.format(COLUMN_CHARSET_SQL, DPConnectionPool.getRdbmsConnection(connectionName).getDialect().fullNameWithQuote(tableName));
            new JDBCExecutor(connectionName).queryResult(sql, resultSet -> {
                while (resultSet.next()) {
                    String fieldName = resultSet.getString("Field");
                    // Rows for columns not in the metadata list are ignored; columns without a row
                    // keep the charset they already had.
                    if (dpMetaColumnMap.containsKey(fieldName)) {
                        String collation = resultSet.getString("Collation");
                        // CharsetMapping turns the collation name into a Java encoding name.
                        dpMetaColumnMap.get(fieldName).setCharset(CharsetMapping.getStaticJavaEncodingForCollationName(collation));
                    }
                }
                return null;
            }, true);
        } catch (Exception ex) {
            // Any failure, including SQL errors, is rethrown as a pipeline exception with the
            // column charset error code.
            throw FineDPException.asException(PipelineTaskErrorCode.MYSQL_COLUMN_CHARSET_ERROR, ex);
        }
    }


    private static List<PipelineTableSchemaEntity> getPipelineSourceTableEntitiesFormTableColumns(String pipelineTaskId, Map<String, MysqlBinlogTableInfo> tableColumns, MySQLBinlogSavePoint binlogPosition) {
        return tableColumns.entrySet().stream().map(entry -> createPipelineSourceTableEntity(pipelineTaskId, entry.getKey(), entry.getValue(), binlogPosition)).collect(Collectors.toList());
    }

    private static Map<String, String> getTableCharset(Set<DBTable> tableNames, String connectionName) {
        // Grouping by database lets one SHOW TABLE STATUS cover all of that database's tables; for
        // example, db1 with t1 and t2 gives FROM `db1` WHERE Name IN('t1','t2').
        Map<String, List<DBTable>> tableOfDatabase = tableNames.stream().collect(Collectors.groupingBy(DBTable::getDatabaseName));
        Map<String, String> tableCharset = new HashMap<>();
        for (Map.Entry<String, List<DBTable>> entry : tableOfDatabase.entrySet()) {
            // SHOW TABLE STATUS returns bare table names, so this maps them back to the full names
            // used as keys in tableInfos.
            Map<String, String> tableOfFullName = entry.getValue().stream().collect(Collectors.toMap(DBTable::getTableName, DBTable::getFullName));
            try {
                // quote characters in the names are doubled so they stay inside the identifier / literal
                String sql = String.format(TABLE_CHARSET_SQL, String.valueOf(entry.getKey()).replace("`", "``"), entry.getValue().stream().map(table -> String.format("'%s'", String.valueOf(table.getTableName()).replace("'", "''"))).collect(Collectors.joining(",")));
                new JDBCExecutor(connectionName).queryResult(sql, resultSet -> {
                    while (resultSet.next()) {
                        String name = resultSet.getString("Name");
                        String tableFullName = tableOfFullName.get(name);
                        // The table's default collation becomes a Java encoding and is stored
                        // under the table's full name.
                        tableCharset.put(tableFullName, CharsetMapping.getStaticJavaEncodingForCollationName(resultSet.getString("Collation")));
                    }
                    return null;
                }, true);
            } catch (Exception ex) {
                // A failure for any one database stops the whole lookup with the table charset
                // error code.
                throw FineDPException.asException(PipelineTaskErrorCode.MYSQL_TABLE_CHARSET_ERROR, ex);
            }
        }
        return tableCharset;
    }

    private static PipelineTableSchemaEntity createPipelineSourceTableEntity(String pipelineTaskId, String tableFullName, MysqlBinlogTableInfo tableInfo, MySQLBinlogSavePoint binlogPosition) {
        // The id comes from the same generator that fillEmptyTableFullName matches against;
        // columns and position are stored as JSON along with the creation time.
        return PipelineTableSchemaEntity.of(PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName),
                pipelineTaskId,
                tableFullName,
                tableInfo.getCharset(),
                JsonUtil.toJsonString(tableInfo.getColumns()),
                JsonUtil.toJsonString(binlogPosition),
                System.currentTimeMillis());

    }

    /**
     * Finds the binlog position of the first event at or after targetTime. binarySearchForLogFile
     * gives a file and a start position in it. A binlog client streams from there while a listener
     * records event positions until it disconnects the client.
     */
    private static MySQLBinlogSavePoint convertTimestampToPoint(long targetTime, String connectionName) {
        Pair<String, Pair<Long, Long>> targetPair = MysqlBinlogUtils.binarySearchForLogFile(targetTime, connectionName);
        BinaryLogClient binaryLogClient = null;
        AtomicReference<Long> position = new AtomicReference<>();
        try {
            binaryLogClient = MysqlBinlogUtils.getBinaryLogClient(connectionName);
            binaryLogClient.setBinlogFilename(targetPair.getLeft());
            binaryLogClient.setBinlogPosition(targetPair.getRight().getLeft());
            BinaryLogClient finalBinaryLogClient = binaryLogClient;
            // Streaming also stops at the master position read here, in case no event reaches targetTime.
            Pair<String, Long> endPosition = MysqlBinlogUtils.getCurrentMysqlBinlogPosition(connectionName);
            // When the search lands in the current file at or past the master position, there is
            // nothing to stream, so the start position is returned unchanged.
            if (endPosition.getKey().equals(targetPair.getLeft()) && targetPair.getRight().getLeft() >= endPosition.getValue()) {
                return new MySQLBinlogSavePoint(targetPair.getLeft(), targetPair.getRight().getLeft());
            }
            binaryLogClient.registerEventListener(event -> {
                EventHeader header = event.getHeader();
                EventHeaderV4 headerV4 = (EventHeaderV4) header;
                // Records the start of each event, so when the client stops at the first event at
                // or after targetTime, the result points at that event and it is read again from
                // the new savepoint.
                position.set(headerV4.getPosition());
                if (header.getTimestamp() >= targetTime) {
                    MysqlBinlogUtils.disconnectBinaryLogClient(finalBinaryLogClient);
                } else if (endPosition.getKey().equals(finalBinaryLogClient.getBinlogFilename()) && headerV4.getNextPosition() >= endPosition.getValue()) {
                    position.set(headerV4.getNextPosition());
                    MysqlBinlogUtils.disconnectBinaryLogClient(finalBinaryLogClient);
                }
            });
            binaryLogClient.setSocketFactory(PipelineSocketFactory.getInstance());
            binaryLogClient.setConnectTimeout(TimeUnit.SECONDS.toMillis(60));
            // connect() blocks while events stream and returns once the listener disconnects the
            // client.
            binaryLogClient.connect();
        } catch (Exception e) {
            throw FineDPException.asException(PipelineTaskErrorCode.MYSQL_BINLOG_ERROR, e);
        } finally {
            // Also runs on errors and on the early return above.
            MysqlBinlogUtils.disconnectBinaryLogClient(binaryLogClient);
        }
        // The file name is the one chosen by the search; the position is the last value the
        // listener set.
        return new MySQLBinlogSavePoint(targetPair.getLeft(), position.get());
    }
}
