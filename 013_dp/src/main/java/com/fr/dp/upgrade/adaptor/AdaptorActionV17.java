/*
 * Fills in toDatabase and toSchema on each database writer of a work file and strips the qualifier
 * from toTable. Writers are found under value.writer.nodeContent of DATA_SYNC nodes and in
 * DB_WRITE nodes of DATA_FLOW graphs, and doUpdateWriter handles each one. The datasource's schema
 * type decides whether a dotted prefix in toTable names a database, a schema or nothing. When no
 * prefix is given, the value is fetched from the named connection and cached per connection name
 * in this instance's fields.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Datasource Writer: Add database field and schema field for db-writer's target config.
 */
@Component
public class AdaptorActionV17 extends AbstractDevAdaptorAction {
    /**
     * Both maps are keyed by connection name and last as long as this adaptor instance. Later
     * writers and work files using the same connection reuse an earlier lookup instead of querying
     * again.
     */
    private Map<String, String> schemaCache = new HashMap<String, String>();
    private Map<String, String> databaseCache = new HashMap<String, String>();

    @Override
    public DPVersion getVersion() {
        return DPVersion.V17;
    }

    /**
     * 更新工作文件
     *
     * @param dataMap 要更新的记录的map
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {

        // DB_WRITE 适配
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateDBWrite(nodeGroup);

    }

    private void updateDBWrite(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault("DATA_SYNC", Collections.emptyList());
        for (Map<String, Object> dataSync : dataSyncs) {
            Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
            Map<String, Object> writerMap = (Map<String, Object>) valueMap.get("writer");
            Map<String, Object> nodeMap = (Map<String, Object>) writerMap.get("nodeContent");
            doUpdateWriter(nodeMap);
        }

        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault("DATA_FLOW", Collections.emptyList());
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
            for (Map<String, Object> node : nodes) {
                if ("DB_WRITE".equals(node.get("nodeType"))) {
                    doUpdateWriter((Map<String, Object>) node.get("nodeContent"));
                }
            }
        }
    }

    private void doUpdateWriter(Map<String, Object> writeContent) {
        // A missing toTable becomes "". That splits to a single empty part and so takes the
        // no-prefix branch.
        String toTable = (String) writeContent.getOrDefault("toTable", "");
        String datasourceType = (String) writeContent.get("toDatasourceType");
        String connectionName = (String) writeContent.get("toConnectionName");
        // Without both a type and a connection name the writer is left completely unchanged.
        if (StringUtils.isEmpty(datasourceType) || StringUtils.isEmpty(connectionName)) {
            return;
        }
        // The renamed type is only used to find the datasource. toDatasourceType in the map keeps
        // its stored value.
        if ("gpload".equals(datasourceType)) {
            datasourceType = "greenplum";
        } else if ("hive-hdfs".equals(datasourceType)) {
            datasourceType = "hive";
        }
        DPDatasource datasourceByDsType = DatasourceService.INSTANCE.getDatasourceByDsType(datasourceType);
        String tempDatabase = "";
        String tempSchema = "";
        String tempTable;
        // Example: for a SCHEMA datasource, "sales.orders" gives toSchema "sales", toDatabase ""
        // and toTable "orders".
        String[] schemaTable = toTable.split("\\.");
        switch (datasourceByDsType.getSchemaType()) {
            case DATABASE:
                if (schemaTable.length > 1) {
                    tempDatabase = schemaTable[0];
                    tempTable = schemaTable[1];
                } else {
                    tempDatabase = databaseCache.get(connectionName);
                    // Any Throwable while reading the database yields "". That empty result is
                    // cached too, so a failing connection is tried only once.
                    if (tempDatabase == null) {
                        try {
                            DBSchema databaseSchema = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseSchema();
                            tempDatabase = databaseSchema.getDatabase();
                        } catch (Throwable e) {
                            tempDatabase = "";
                        }
                        databaseCache.put(connectionName, tempDatabase);
                    }
                    tempTable = schemaTable[0];
                }

                break;
            case SCHEMA:
                if (schemaTable.length > 1) {
                    tempSchema = schemaTable[0];
                    tempTable = schemaTable[1];
                } else {
                    tempSchema = getSchemaFromDB(connectionName);
                    tempTable = schemaTable[0];
                }
                break;
            default:
                // Datasources of any other schema type keep toTable whole, dots included, with
                // empty database and schema.
                tempTable = toTable;
        }
        // All three keys are written on every path past the early return, so each upgraded writer
        // ends with toDatabase and toSchema present.
        writeContent.put("toDatabase", tempDatabase);
        writeContent.put("toSchema", tempSchema);
        writeContent.put("toTable", tempTable);
    }

    private String getSchemaFromDB(String connectionName) {
        // A null schema cannot be told apart from a miss, so only non-null results spare later
        // lookups.
        String tempSchema = schemaCache.get(connectionName);
        if (tempSchema == null) {
            tempSchema = DPConnectionPool.getRdbmsConnection(connectionName).getSchema();
            schemaCache.put(connectionName, tempSchema);
        }
        return tempSchema;
    }
}
