/*
 * Builds an Oracle change reader for a realtime task, using either XStream or one of several
 * LogMiner readers. init reads the SCN, LCR position, connection, task and read-mode settings.
 * getReader then turns the configured tables into a Tables collection plus a per-table list of
 * columns to sync, and builds the matching reader context. For LogMiner, buildLogminerReader asks
 * the database whether it is a RAC cluster and, if not, picks a reader by major version. Checked
 * exceptions raised while building the reader escape init unchecked.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.common.XStreamOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.DefaultOracleLogMinerReader;
import com.fr.dp.datasource.ri.reader.logminer.Oracle10gLogMineReader;
import com.fr.dp.datasource.ri.reader.logminer.Oracle19cLogMinerReader;
import com.fr.dp.datasource.ri.reader.logminer.OracleRacLogMinerReader;
import com.fr.dp.datasource.ri.reader.xstream.XStreamReader;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.taskgroup.reader.AbstractRealtimeSourceConnector;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.common.reader.AbstractReader;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableEditor;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.dp.integration.datasource.rdbms.oracle.cdb.CdbUtils;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import oracle.jdbc.OracleConnection;

/**
 * Oracle复制源连接器
 **/
public class OracleRealTimeSourceConnector {


    /**
     * isRacCluster reads the single VALUE of this parameter and counts only a case-insensitive
     * "TRUE" as a cluster.
     */
    private static final String CHECK_RAC_CLUSTER = "SELECT VALUE FROM V$PARAMETER WHERE NAME = 'cluster_database'";

    public static class Task extends AbstractRealtimeSourceConnector.VirtualTask {

        /**
         * Set in init before getReader runs, and getSyncTableInfoAndSchemas reads the table layout
         * from it.
         */
        private Configuration configuration;

        @Override
        public void init(RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler) {
            super.init();
            configuration = getPluginJobConf();
            String scn = configuration.getString("scn");
            String lcrPosition = configuration.getString("lcrPosition");
            String connectionName = configuration.getString("connName");
            String taskId = configuration.getString("taskId");
            String taskName = configuration.getString("taskName");
            // When no readMode is configured, the LOGMINER mode name is used.
            String modeName = configuration.getString("readMode", RealtimeReadMode.LOGMINER.getReadModeName());
            String serverName = configuration.getString("serverName");
            // 指标刷新时间间隔
            long metricFlushIntervalMS = configuration.getLong("metricFlushIntervalMS",
                    TimeUnit.MINUTES.toMillis(5));
            // The reader stays null only if getReader throws, and that exception is rethrown, so
            // doExtraInit is not reached with a null reader.
            AbstractReader reader = null;
            try {
                reader = getReader(connectionName, taskId, taskName, scn, lcrPosition,
                        RealtimeReadMode.getReadMode(modeName), serverName, logAdapter, realtimeRecordHandler, metricFlushIntervalMS);
            } catch (Exception e) {
                // ExceptionUtils.rethrow throws the original exception unchanged even if it is
                // checked, so no wrapping exception hides the cause.
                ExceptionUtils.rethrow(e);
            }
            super.doExtraInit(reader, true);
        }

        private AbstractReader getReader(String connectionName, String taskId, String taskName, String scn, String lcrPosition, RealtimeReadMode readMode, String serverName, RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler, long metricFlushIntervalMS) throws Exception {
            // Both read modes get the same table definitions and sync-column lists, built once
            // here from the configuration.
            Pair<Tables, Map<DBTable, List<String>>> syncTableInfoAndSchemas = getSyncTableInfoAndSchemas();
            Tables databaseTables = syncTableInfoAndSchemas.getLeft();
            Map<DBTable, List<String>> syncColumns = syncTableInfoAndSchemas.getRight();
            // Every mode other than XSTREAM goes to the LogMiner branch.
            if (readMode == RealtimeReadMode.XSTREAM) {
                // XStream needs a live connection: the datasource properties open a pooled
                // connection, which is then unwrapped to the Oracle driver's OracleConnection. The
                // unwrap call throws if the connection does not wrap one.
                RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
                DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);
                XStreamOracleReaderContext xStreamOracleReaderContext =
                        new XStreamOracleReaderContext(taskId, taskName, connectionName, scn, databaseTables, syncColumns,
                                lcrPosition, CdbUtils.getCdbInfo(connectionName), serverName);
                return new XStreamReader(String.format("XStreamReader-%s", taskId), logAdapter, realtimeRecordHandler, xStreamOracleReaderContext,
                        connection.getConnection(datasource.getProperties()).unwrap(OracleConnection.class), new LoopStepMetric(), metricFlushIntervalMS);
            } else {
                // Unlike the XStream context, the LogMiner context takes the log adapter and no
                // LCR position or server name.
                LogMinerOracleReaderContext logMinerReaderContext = new LogMinerOracleReaderContext(taskId, taskName, connectionName,
                        scn, databaseTables, syncColumns, CdbUtils.getCdbInfo(connectionName), logAdapter);
                return buildLogminerReader(connectionName, taskId, logAdapter, realtimeRecordHandler, logMinerReaderContext, metricFlushIntervalMS);
            }
        }

        private AbstractReader buildLogminerReader(String connectionName, String taskId, RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler, LogMinerOracleReaderContext logMinerReaderContext, long metricFlushIntervalMS) throws Exception {
            // This executor is created just for the RAC query below, keyed by the connection name.
            IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
            // RAC is checked before the version, so a version-19 database running as a RAC cluster
            // still gets the RAC reader.
            if (isRacCluster(independentExecutor)) {
                return new OracleRacLogMinerReader(String.format("OracleRacLogMinerReader-%s", taskId), logAdapter, realtimeRecordHandler, logMinerReaderContext, new LoopStepMetric(), metricFlushIntervalMS);
            }else {
                // The version is read only for non-RAC databases: 19 picks the 19c reader, 10
                // picks the 10g reader, and any other version, such as 11 or 12, falls through to
                // the default reader.
                int databaseMajorVersion = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseProductInfo().getMajorVersion();
                if (databaseMajorVersion == 19) {
                    return new Oracle19cLogMinerReader(String.format("Oracle19cLogMinerReader-%s", taskId), logAdapter, realtimeRecordHandler, logMinerReaderContext, new LoopStepMetric(), metricFlushIntervalMS);
                }
                if (databaseMajorVersion == 10) {
                    return new Oracle10gLogMineReader(String.format("Oracle10gLogMineReader-%s", taskId), logAdapter, realtimeRecordHandler, logMinerReaderContext, new LoopStepMetric(), metricFlushIntervalMS);
                }
                return new DefaultOracleLogMinerReader(String.format("DefaultOracleLogMinerReader-%s", taskId), logAdapter, realtimeRecordHandler, logMinerReaderContext, new LoopStepMetric(), metricFlushIntervalMS);
            }
        }

        /**
         * 检查是否是RAC集群
         */
        private boolean isRacCluster(IndependentExecutor connectionExecutor) throws Exception {
            // The result handler returns false when the query yields no row, and any error inside
            // it is rethrown through rethrow.
            return connectionExecutor.queryResult(CHECK_RAC_CLUSTER,
                    rs -> {
                        try {
                            if (rs.next()) {
                                return "TRUE".equalsIgnoreCase(rs.getString("VALUE"));
                            }
                            return false;
                        } catch (Throwable t) {
                            // Written as throw rethrow(t) so the compiler sees the lambda ending
                            // here, although rethrow itself already throws.
                            throw rethrow(t);
                        }
                    }, false);
        }

        /**
         * Left side: one Table per configured schema and table, with typed columns and primary
         * keys. Right side: the names from "columns", keyed by the same table's DBTable.
         */
        private Pair<Tables, Map<DBTable, List<String>>> getSyncTableInfoAndSchemas() {
            Tables databaseTables = new Tables();
            Map<DBTable, List<String>> resultMap = new HashMap<>();
            List<Configuration> schemaConfs = configuration.getListConfiguration("connection");
            for (Configuration confOfOneSchema : schemaConfs) {
                // 解析该节点下实例所有表
                String schemaName = confOfOneSchema.getString("schema");
                List<Configuration> tables = confOfOneSchema.getListConfiguration("tables");
                for (Configuration table : tables) {
                    String tableName = table.getString("name");
                    // Oracle tables have a null first slot and use the configured schema name as
                    // the middle part.
                    TableId tableId = new TableId(null, schemaName, tableName);
                    TableEditor tableEditor = Table.editor().tableId(tableId);
                    List<Configuration> schemaColumns = table.getListConfiguration("schemaColumns");
                    List<String> primaryKeyColumnNames = new ArrayList<>();
                    for (int i = 0; i < schemaColumns.size(); i++) {
                        Configuration columnConf = schemaColumns.get(i);
                        // Positions are 1-based and follow schemaColumns order, so the third entry
                        // (i = 2) gets position 3.
                        Column column = Column.editor()
                                .name(columnConf.getString("name"))
                                .position(i + 1)
                                .jdbcType(columnConf.getInt("columnType"))
                                .type(columnConf.getString("columnTypeName"))
                                .length(columnConf.getInt("precision"))
                                .scale(columnConf.getInt("scale"))
                                .comment(columnConf.getString("comment"))
                                .create();
                        // Columns count as primary key only when "pk" is true, since a missing
                        // flag means false. Names are added in schemaColumns order.
                        if (columnConf.getBool("pk", false)) {
                            primaryKeyColumnNames.add(columnConf.getString("name"));
                        }
                        tableEditor.addColumn(column);
                    }
                    tableEditor.setPrimaryKeyNames(primaryKeyColumnNames);
                    // Every table gets this same fixed charset name; nothing in the configuration
                    // sets a charset here.
                    tableEditor.setDefaultCharsetName("FDL_UNKNOWN");
                    // The sync list comes from the separate "columns" entries and is not checked
                    // against the schemaColumns defined above.
                    List<Configuration> columns = table.getListConfiguration("columns");
                    List<String> syncColumnNames = new ArrayList<>();
                    for (Configuration column : columns) {
                        String name = column.getString("name");
                        syncColumnNames.add(name);
                    }
                    databaseTables.overwriteTable(tableEditor.create());
                    resultMap.put(tableId.toDBTable(), syncColumnNames);
                }
            }
            // Pairs the table definitions with the sync-column map for getReader to split into its
            // left and right sides.
            return Pair.of(databaseTables, resultMap);
        }

        // 在lambda中抛出受检异常而无需声明
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
