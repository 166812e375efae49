/*
 * Builds the realtime log adapter for a pipeline and gives it a map from source DBTable to source
 * table id. How the map is filled depends on the reader name. Oracle, SQL Server and SAP HANA
 * readers key tables by schema and name from "connection"/"tables". The Kafka reader keys each
 * topic under one constant database name from "connection"/"database"/"table". MySQL, DB2 and
 * PostgreSQL readers get an empty map. Any other reader name throws UnsupportedOperationException,
 * so a new reader has to be added to the switch before build accepts it.
 */
package com.fr.dp.integration.core.taskgroup.reader;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.PipelineRealtimeLogAdapter;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.Map;

public class PipelineLogAdapterBuilder {

    public static RealtimeLogAdapter build(PipelineLogger pipelineLogger, String readerName, Configuration jobConfig) {
        return new PipelineRealtimeLogAdapter(pipelineLogger, buildSourceTableIdMap(readerName, jobConfig));
    }

    private static Map<DBTable, String> buildSourceTableIdMap(String readerName, Configuration jobConfig) {
        switch (readerName) {
            case "mysql_realtime_reader":
            case "db2_realtime_reader":
            case "postgresql_realtime_reader":
                return buildEmptyTableIdMap(jobConfig);
            case "oracle_realtime_reader":
            case "sqlserver_realtime_reader":
            case "saphana_realtime_reader":
                return buildSchemaTableIdMap(jobConfig);
            case "kafka_realtime_reader":
                return buildKafkaSourceTableIdMap(jobConfig);
            default:
                throw new UnsupportedOperationException(String.format("unsupported reader name %s", readerName));
        }
    }

    /**
     * Flattens connection → database → table; the database entries are only walked through, and
     * their names are not used.
     */
    private static Map<DBTable, String> buildKafkaSourceTableIdMap(Configuration jobConfig) {
        Map<DBTable, String> sourceTableIdMap = new HashMap<>();
        for (Configuration connConfig : jobConfig.getListConfiguration("connection")) {
            for (Configuration schemaConfig : connConfig.getListConfiguration("database")) {
                for (Configuration topicConfig : schemaConfig.getListConfiguration("table")) {
                    String topicName = topicConfig.getString("name");
                    // Every topic goes under the same constant database name, so equal topic names
                    // from different connections or databases share one key and the last
                    // sourceTableId wins.
                    DBTable dbTable = DBTable.ofDataBaseTable("_fdl_kafka_db_name",
                            topicName);
                    sourceTableIdMap.put(dbTable, topicConfig.getString("sourceTableId"));
                }
            }
        }
        return sourceTableIdMap;
    }

    /**
     * Returns a new empty map on each call, so every lookup through the adapter finds no id.
     */
    private static Map<DBTable, String> buildEmptyTableIdMap(Configuration jobConfig) {
        return new HashMap<>();
    }

    /**
     * Each connection entry supplies one "schema"; a repeated (schema, name) pair keeps the last
     * sourceTableId read.
     */
    private static Map<DBTable, String> buildSchemaTableIdMap(Configuration jobConfig) {
        Map<DBTable, String> sourceTableIdMap = new HashMap<>();
        for (Configuration schemaConfig : jobConfig.getListConfiguration("connection")) {
            String schemaName = schemaConfig.getString("schema");
            for (Configuration tableConfig : schemaConfig.getListConfiguration("tables")) {
                String tableName = tableConfig.getString("name");
                String sourceTableId = tableConfig.getString("sourceTableId");
                sourceTableIdMap.put(DBTable.ofSchemaTable(schemaName, tableName), sourceTableId);
            }
        }
        return sourceTableIdMap;
    }
}
