/*
 * Builds a PostgreSQL reader that consumes wal2json change output from a named replication slot,
 * starting at a configured LSN. init reads the slot name, LSN, connection name and task id, and
 * turns the configured tables into a map with getTableStructureMaps. It wraps that map in
 * PostgreSqlSyncTableMeta for the PostgreSqlWal2jsonReader and hands the reader to the base task.
 * Each table definition keeps every configured column, while the paired sync map leaves out
 * columns flagged as deleted.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.PostgreSqlSyncTableInfo;
import com.fr.dp.datasource.ri.reader.wal2json.PostgreSqlSyncTableMeta;
import com.fr.dp.datasource.ri.reader.wal2json.PostgreSqlWal2jsonReader;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.taskgroup.reader.AbstractRealtimeSourceConnector;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableEditor;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * postgresql wal2json实时读取插件
 **/
public class PostgreSqlRealTimeSourceConnector {

    /**
     * wal2json插件类
     **/
    public static class Task extends AbstractRealtimeSourceConnector.VirtualTask {
        /**
         * Assigned in init before getTableStructureMaps reads the table layout from it.
         */
        private Configuration configuration;

        @Override
        public void init(RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler) {
            super.init();
            configuration = getPluginJobConf();
            // 构建解析参数
            String replicationSlotName = configuration.getString("replicationSlotName");
            String lsn = configuration.getString("lsn");
            String connectionName = configuration.getString("connName");
            String taskId = configuration.getString("taskId");
            // 指标刷新时间间隔
            long metricFlushIntervalMS = configuration.getLong("metricFlushIntervalMS",
                    TimeUnit.MINUTES.toMillis(5));

            // Table metadata is built before the reader because the reader receives it already
            // wrapped in PostgreSqlSyncTableMeta.
            Map<DBTable, PostgreSqlSyncTableInfo> tableStructureMaps = getTableStructureMaps();
            PostgreSqlWal2jsonReader reader = new PostgreSqlWal2jsonReader(String.format("PosgresqlWal2jsonReader-%s", taskId), logAdapter, realtimeRecordHandler, connectionName, taskId, replicationSlotName, lsn, new PostgreSqlSyncTableMeta(tableStructureMaps), new LoopStepMetric(), metricFlushIntervalMS);
            super.doExtraInit(reader, true);
        }

        private Map<DBTable, PostgreSqlSyncTableInfo> getTableStructureMaps() {
            Map<DBTable, PostgreSqlSyncTableInfo> resultMap = new HashMap<>();
            List<Configuration> schemaConfs = configuration.getListConfiguration("connection");
            // An empty connection list yields an empty map, so the reader gets no table metadata.
            for (Configuration confOfOneSchema : schemaConfs) {
                // 解析该节点下实例所有表
                String schemaName = confOfOneSchema.getString("schema");
                List<Configuration> tables = confOfOneSchema.getListConfiguration("tables");
                for (Configuration table : tables) {
                    String tableName = table.getString("name");
                    // PostgreSQL tables have a null first slot and the configured schema as the
                    // middle part, as in the Oracle connector.
                    TableId tableId = new TableId(null, schemaName, tableName);
                    TableEditor tableEditor = Table.editor().tableId(tableId);
                    List<Configuration> columns = table.getListConfiguration("columns");
                    Map<String, Column> syncColumns = new HashMap<>();
                    for (int i = 0; i < columns.size(); i++) {
                        Configuration columnConf = columns.get(i);
                        String columnName = columnConf.getString("name");
                        // These column keys ("type", "typeName", "size") differ from the Oracle
                        // connector's ("columnType", "columnTypeName", "precision").
                        Column column = Column.editor()
                                .name(columnName)
                                .position(i + 1)
                                .jdbcType(columnConf.getInt("type"))
                                .type(columnConf.getString("typeName"))
                                .length(columnConf.getInt("size"))
                                .scale(columnConf.getInt("scale"))
                                .create();
                        // Every column is added to the table, even deleted ones, so later columns
                        // keep their positions. For columns a, b (deleted) and c, the positions
                        // are 1, 2 and 3, and the sync map holds only a and c.
                        tableEditor.addColumn(column);
                        boolean columnDeleted = columnConf.getBool("deleted", false);
                        if (!columnDeleted) {
                            // The sync map is keyed by column name, so if a name repeats, the
                            // later column replaces the earlier one in the map.
                            syncColumns.put(columnName, column);
                        }
                    }
                    // Each entry pairs the full table definition with its non-deleted columns,
                    // keyed by the table's DBTable.
                    resultMap.put(tableId.toDBTable(), new PostgreSqlSyncTableInfo(tableEditor.create(), syncColumns));
                }
            }
            return resultMap;
        }
    }
}
