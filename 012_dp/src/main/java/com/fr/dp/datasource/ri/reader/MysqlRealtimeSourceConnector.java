/*
 * Builds a MySQL binlog reader from the plugin job configuration and hands it to the base realtime
 * task. init reads the server id, binlog file, position, connection name and task id, and rejects
 * an invalid binlog file before doing anything else. It then builds a MySqlSchema from the nested
 * connection, database and table settings, and wraps the start point and schema in a BinlogContext
 * for the BinlogReader. For each configured table, createMySqlSchema yields two Table objects: one
 * with only the column names to sync, and one with full column metadata and charset. It also
 * records the table's sourceTableId in the inherited parentSourceTableIdMap.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.ri.reader.binlog.BinlogContext;
import com.fr.dp.datasource.ri.reader.binlog.BinlogReader;
import com.fr.dp.datasource.ri.reader.binlog.SourceInfo;
import com.fr.dp.datasource.ri.reader.binlog.util.MySQLBinlogHelper;
import com.fr.dp.datasource.ri.reader.exception.MysqlRealTimeErrorCode;
import com.fr.dp.datasource.ri.reader.schema.MySqlSchema;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.taskgroup.reader.AbstractRealtimeSourceConnector;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.ColumnImpl;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.TableImpl;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class MysqlRealtimeSourceConnector {
    /**
     * Binlog连接插件类
     **/
    public static class Task extends AbstractRealtimeSourceConnector.VirtualTask {
        /**
         * Assigned in init and read by createMySqlSchema, so schema building only works after init
         * has fetched the job configuration.
         */
        private Configuration configuration;

        @Override
        public void init(RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler) {
            super.init();
            configuration = getPluginJobConf();

            Long serverId = configuration.getLong("serverId");
            String fileName = configuration.getString("positionFileName");
            Long position = configuration.getLong("position");
            String dbName = configuration.getString("connName");
            String taskId = configuration.getString("taskId");
            // Falls back to 300000 ms, which is five minutes, when the job configuration has no
            // metricFlushIntervalMS key.
            long metricFlushIntervalMS = configuration.getLong("metricFlushIntervalMS",
                    TimeUnit.MINUTES.toMillis(5));

            // Runs before the schema and reader are built, so a bad file name fails the task
            // without creating a reader.
            checkBinlogFileValid(dbName, fileName);

            MySqlSchema schema = createMySqlSchema();
            SourceInfo sourceInfo = new SourceInfo();
            sourceInfo.setBinlogServerId(serverId);
            // The configured file name and position become the point where binlog reading resumes,
            // and serverId is stored both here and in the context below.
            sourceInfo.setBinlogStartPoint(fileName, position);


            BinlogContext binlogContext = BinlogContext.of(serverId, sourceInfo, schema, BinlogUtils.getConnectionInfo(dbName));

            BinlogReader reader = new BinlogReader(taskId, logAdapter, realtimeRecordHandler, binlogContext, dbName, "MysqlRealtimeSourceConnector-",
                    new LoopStepMetric(), metricFlushIntervalMS);
            super.doExtraInit(reader, true);
        }

        /**
         * 检查当前binlog文件是否有效
         *
         * @param binlogFileName 当前配置文件中的binlog file name
         */
        private void checkBinlogFileValid(String connectionName, String binlogFileName) {
            // On failure, throws a FineDPException with code MYSQL_BINLOG_FILE_NAME_INVALID and a
            // localized message that includes the offending file name.
            if (!MySQLBinlogHelper.isBinlogFileValid(connectionName, binlogFileName)) {
                throw FineDPException.asException(MysqlRealTimeErrorCode.MYSQL_BINLOG_FILE_NAME_INVALID,
                        InterProviderFactory.getProvider().getLocText("Dec-Fdl_MySQL_Binlog_Invalid_Binlog_File_Name",
                                new String[]{binlogFileName}));
            }
        }

        /**
         * 根据配置文件构建schema
         *
         * @return schema
         */
        private MySqlSchema createMySqlSchema() {
            List<Table> configTables = new ArrayList<>();
            List<Table> schemasTables = new ArrayList<>();

            // Three nested levels, connection to database to table. Each table adds one entry to
            // configTables, one to schemasTables and one to parentSourceTableIdMap, all from the
            // same TableId.
            List<Configuration> connConfigs = configuration.getListConfiguration("connection");
            for (Configuration connConfig : connConfigs) {
                List<Configuration> databaseConfigs = connConfig.getListConfiguration("database");
                for (Configuration databaseConfig : databaseConfigs) {
                    String databaseName = databaseConfig.getString("name");
                    List<Configuration> tableConfigs = databaseConfig.getListConfiguration("table");
                    for (Configuration tableConfig : tableConfigs) {
                        String tableName = tableConfig.getString("name");

                        // The database name takes the first slot and the middle slot stays null;
                        // the Oracle and PostgreSQL connectors instead put the schema in the
                        // middle slot.
                        TableId tableId = new TableId(databaseName, null, tableName);
                        // The plain "columns" list holds only names, so this table carries no
                        // types and serves to say which columns are synced.
                        configTables.add(createConfigTable(tableId, tableConfig.getList("columns", String.class)));

                        //schemaColumns
                        List<DPMetaColumn> metaColumns = tableConfig.getList("schemaColumns")
                                .stream()
                                .map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
                                .collect(Collectors.toList());
                        //tableCharset
                        String tableCharset = tableConfig.getString("tableCharset");
                        // Each schemaColumns entry above goes through a JSON round trip to turn
                        // generic configuration values into DialectMetaColumn objects, which then
                        // supply types, precision, scale, charset and comment.
                        schemasTables.add(createSchemaTable(tableId, tableCharset, metaColumns));

                        //sourceTableId
                        String sourceTableId = tableConfig.getString("sourceTableId");
                        // parentSourceTableIdMap is inherited from the base task, and this links
                        // each source table to its configured sourceTableId.
                        parentSourceTableIdMap.put(tableId.toDBTable(), sourceTableId);
                    }
                }
            }
            // isTablesCaseInsensitive 是否忽略大小写，将schame中的table名忽略大小写并转为小写
            // connection/configure需要保证忽略大小写
            return new MySqlSchema(configTables, schemasTables, !configuration.getBool("caseSensitive", false));
        }

        /**
         * Builds a name-only table in configured order. An empty list gives a table with no
         * columns, and a null list fails with a NullPointerException in the loop.
         */
        private Table createConfigTable(TableId tableId, List<String> columns) {
            List<Column> indexColumns = new ArrayList<>();
            for (String column : columns) {
                indexColumns.add(new ColumnImpl(column));
            }
            return new TableImpl(tableId, indexColumns);
        }

        private Table createSchemaTable(TableId tableId, String tableCharset, List<DPMetaColumn> columns) {
            tableCharset = tableCharset == null ? "UTF-8" : tableCharset; //默认UTF-8
            List<Column> tableColumns = new ArrayList<>();
            for (DPMetaColumn dpMetaColumn : columns) {
                // Every column gets the table charset, which may be the UTF-8 fallback, next to
                // its own charset from the metadata.
                ColumnImpl column = new ColumnImpl(dpMetaColumn.getName(), dpMetaColumn.getColumnType(), dpMetaColumn.getColumnTypeName(),
                        dpMetaColumn.getPrecision(), dpMetaColumn.getScale(), tableCharset, dpMetaColumn.getCharset(), dpMetaColumn.getComment());
                tableColumns.add(column);
            }

            // The same charset is also stored at table level, so the table and its columns share
            // one default.
            return new TableImpl(tableId, tableColumns, tableCharset);
        }
    }
}
