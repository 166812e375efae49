/*
 * Builds the DB2 CDC reader for a realtime task from the plugin job configuration. init reads the
 * task id, connection name and metric flush interval and turns the nested connection, schema and
 * table entries into Db2CdcTableInfo objects. It then constructs a Db2CdcReader from these and
 * hands it to doExtraInit.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.ri.reader.info.Db2CdcTableInfo;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.taskgroup.reader.AbstractRealtimeSourceConnector;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.db2.Db2Lsn;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Package com.fr.dp.datasource.ri.reader.Db2RealTimeSourceConnector
 * @Description DB2 CDC读任务
 **/
public class Db2RealTimeSourceConnector {
    public static class Task extends AbstractRealtimeSourceConnector.VirtualTask {
        private Configuration configuration;

        @Override
        public void init(RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler) {
            super.init();
            configuration = this.getPluginJobConf();
            // Written into the job configuration itself, so anything that reads it later sees
            // false.
            configuration.set("globalOffset", false);
            String taskId = configuration.getString("taskId");
            String connName = configuration.getString("connName");
            // Falls back to five minutes, i.e. 300000 ms, when the key is absent.
            long metricFlushIntervalMS = configuration.getLong("metricFlushIntervalMS", TimeUnit.MINUTES.toMillis(5));
            List<Db2CdcTableInfo> db2CdcTableInfos = getSyncTableInfoAndSchemas();
            // The connection name is passed as the reader's dbName, and the datasource is looked
            // up by the type name "db2" and cast to RdbmsDatasource.
            Db2CdcReader db2CdcReader = new Db2CdcReader(taskId, logAdapter, realtimeRecordHandler, connName,
                    (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("db2"),
                    db2CdcTableInfos, new LoopStepMetric(), metricFlushIntervalMS);
            super.doExtraInit(db2CdcReader, false);
        }

        /**
         * Walks connection, then schema, then table entries; each table entry yields one info, in
         * configuration order, and tables from every connection end up in one flat list.
         */
        private List<Db2CdcTableInfo> getSyncTableInfoAndSchemas() {
            List<Db2CdcTableInfo> tableInfos = new ArrayList<>();
            for (Configuration databases : configuration.getListConfiguration("connection")) {
                for (Configuration schemaConfig : databases.getListConfiguration("schema")) {
                    String schemaName = schemaConfig.getString("name");
                    for (Configuration tableConfig : schemaConfig.getListConfiguration("table")) {
                        String tableName = tableConfig.getString("name");
                        String sourceTableId = tableConfig.getString("sourceTableId");
                        List<String> syncColumnNames = tableConfig.getList("columns", String.class);
                        // The stored LSN string is parsed with Db2Lsn.valueOf and becomes the
                        // table's starting read position.
                        String lsn = tableConfig.getString("db2Lsn");
                        String cdcName = tableConfig.getString("cdcInstance");
                        // Read without a default value, unlike the metric interval in init.
                        long alterTime = tableConfig.getLong("alterTime");
                        // metaColumn holds a JSON array that is parsed into the source table's
                        // column metadata.
                        List<DialectMetaColumn> sourceTableMetaColumns = JsonUtil.parseToObject(tableConfig.getString("metaColumn"), new TypeReference<List<DialectMetaColumn>>() {
                        });
                        Db2CdcTableInfo db2CdcTableInfo = new Db2CdcTableInfo(DBTable.ofSchemaTable(schemaName, tableName),
                                cdcName, Db2Lsn.valueOf(lsn), sourceTableId, syncColumnNames, alterTime, sourceTableMetaColumns);
                        tableInfos.add(db2CdcTableInfo);
                    }
                }
            }
            return tableInfos;
        }
    }
}
