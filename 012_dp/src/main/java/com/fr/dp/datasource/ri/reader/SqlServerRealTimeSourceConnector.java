/*
 * Builds a SQL Server change-data-capture reader task from the plugin job configuration. init
 * reads the task id, connection name and metric flush interval, then turns the nested "connection"
 * list into per-table CDC descriptors. It hands these, with the log adapter and record handler, to
 * a SqlServerCdcReader and registers it through doExtraInit. getSyncTableInfoAndSchemas reads the
 * configuration field that init assigns, so init must set it first.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.taskgroup.reader.AbstractRealtimeSourceConnector;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.sqlserver.Lsn;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SqlServerRealTimeSourceConnector {

    public static class Task extends AbstractRealtimeSourceConnector.VirtualTask{

        private Configuration configuration;

        public Task() {
        }

        @Override
        public void init(RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler) {
            super.init();
            this.configuration = getPluginJobConf();
            final String taskId = this.configuration.getString("taskId");
            final String connName = this.configuration.getString("connName");
            // When the key is absent the interval defaults to five minutes, which TimeUnit
            // converts to 300000 ms.
            final long metricFlushIntervalMS = this.configuration.getLong("metricFlushIntervalMS", TimeUnit.MINUTES.toMillis(5));
            // Must run after the configuration field is assigned above, since the table list is
            // read from it.
            List<SqlServerCdcTableInfo> sqlServerCdcTableInfos = getSyncTableInfoAndSchemas();
            // The datasource is looked up by the fixed type key "sqlserver" and cast to
            // RdbmsDatasource, and each task gets its own new LoopStepMetric.
            SqlServerCdcReader sqlServerCdcReader = new SqlServerCdcReader(taskId, logAdapter, realtimeRecordHandler, connName, (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("sqlserver"), sqlServerCdcTableInfos, new LoopStepMetric(), metricFlushIntervalMS);
            doExtraInit(sqlServerCdcReader, false);
        }

        /**
         * Flattens schema entries and their tables into one list in configuration order. For
         * example, two schemas with three and one tables give four descriptors, each tagged with
         * its schema name.
         */
        private List<SqlServerCdcTableInfo> getSyncTableInfoAndSchemas() {
            final List<Configuration> schemaConfs = this.configuration.getListConfiguration("connection");
            List<SqlServerCdcTableInfo> tableInfos = new ArrayList<SqlServerCdcTableInfo>();
            for (Configuration confOfOneSchema : schemaConfs) {
                String schemaName = confOfOneSchema.getString("schema");
                List<Configuration> tables = confOfOneSchema.getListConfiguration("tables");
                for (Configuration table : tables) {
                    String tableName = table.getString("name");
                    Configuration columnsConf = table.getConfiguration("columns");
                    // The columns sub-configuration is serialized to JSON and parsed back as a
                    // typed list of column metadata.
                    List<DPMetaColumn> schemaColumns = JsonUtil.parseToObject(columnsConf.toJSON(), new TypeReference<List<DPMetaColumn>>(){});
                    List<String> syncColumnNames = table.getList("syncColumnNames", String.class);
                    String lsn = table.getString("lsn");
                    String captureInstance = table.getString("captureInstance");
                    SqlServerCdcTableInfo sqlServerCdcTableInfo = new SqlServerCdcTableInfo(schemaName, tableName);
                    // The stored LSN text is parsed with Lsn.valueOf and kept as the table's last
                    // record position.
                    sqlServerCdcTableInfo.setLastRecordLsn(Lsn.valueOf(lsn));
                    sqlServerCdcTableInfo.setCaptureInstance(captureInstance);
                    sqlServerCdcTableInfo.setSyncColumnNames(syncColumnNames);
                    sqlServerCdcTableInfo.setSchemaColumns(schemaColumns);
                    tableInfos.add(sqlServerCdcTableInfo);
                }
            }
            return tableInfos;
        }
    }
}
