/*
 * Rewrites a work file's nested maps in place into the V29 layout. updateWorkFileData first calls
 * the single-argument updateAPI, then groups the file's nodes by type with DPFileNodeGrouper. It
 * passes that one grouping to four passes in a fixed order: reader and SQL changes, the python
 * command, writer types, and the target table type lookup. All passes mutate the same node maps,
 * so a later pass sees the changes made by an earlier one.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.data.impl.Connection;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.TableType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.http.conf.pagination.Pagination;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class AdaptorActionV29 extends ApiUpdateAdaptor {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V29;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        updateAPI(dataMap);
        // The grouping is built once and shared by every pass below; it is keyed by node type
        // name, such as DATA_SYNC or DB_WRITE.
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateDevWorkFilter(nodeGroup);
        updatePythonComponent(nodeGroup);
        updateHiveWriter(nodeGroup);
        updateTableType(nodeGroup);

    }

    /**
     * Picks at most one connection to use for public dataset reads. It then rewrites the read
     * nodes of data flows, data syncs and parameter assigns, and converts the SQL of SQL
     * development nodes.
     */
    private void updateDevWorkFilter(Map<String, List<Map<String, Object>>> nodeGroup) {
        Map<String, Connection> connections;
        try {
            connections = ConnectionConfig.getInstance().getConnections();
        } catch (Exception e) {
            DPLogger.getLogger().error("[BI-Extension-update] failed to get Connections.");
            connections = Collections.emptyMap();
        }
        // Only DPNRdbmsConnectionConf entries whose id equals the localized text for the fixed key
        // qualify; if several match, the first one in values() order is used.
        List<Connection> list = connections.values().stream()
                .filter(connection -> connection instanceof DPNRdbmsConnectionConf
                        && StringUtils.equals(((DPNRdbmsConnectionConf) connection).getId(), InterProviderFactory.getProvider().getLocText("FDL_Solberix_Public_Dataset_Connection_Name")))
                .collect(Collectors.toList());
        DPNRdbmsConnectionConf connection = list.isEmpty() ? null : (DPNRdbmsConnectionConf) list.get(0);
        // A node type missing from the grouping defaults to an empty list, so that step simply
        // does nothing.
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault(NodeType.DATA_SYNC.name(), Collections.emptyList());
        List<Map<String, Object>> paramAssigns = nodeGroup.getOrDefault(NodeType.PARAM_ASSIGN.name(), Collections.emptyList());
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(NodeType.DATA_FLOW.name(), Collections.emptyList());
        List<Map<String, Object>> sqlDevelops = nodeGroup.getOrDefault(NodeType.SQL_DEVELOP.name(), Collections.emptyList());
        dealDataFlow(dataFlows, connection);
        dealDataSyncAndParamAssign(dataSyncs, connection);
        dealDataSyncAndParamAssign(paramAssigns, connection);
        dealSqlDevelops(sqlDevelops);
    }


    /**
     * Each node in value.nodes is passed to both rewrites; each one acts only on its own nodeType,
     * so a node is changed by at most one of them. Both value and nodes must be present.
     */
    private void dealDataFlow(List<Map<String, Object>> dataFlows,
                              DPNRdbmsConnectionConf connection) {
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
            for (Map<String, Object> node : nodes) {
                updateDBReadNode(node);
                updatePublicDatasetInput(node, connection);
            }
        }
    }

    /**
     * Data syncs and parameter assigns both keep a single reader under value.reader, so one method
     * serves both lists.
     */
    private void dealDataSyncAndParamAssign(List<Map<String, Object>> dataSyncs, DPNRdbmsConnectionConf connection) {
        for (Map<String, Object> dataSync : dataSyncs) {
            Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
            Map<String, Object> readerMap = (Map<String, Object>) valueMap.get("reader");
            updateDBReadNode(readerMap);
            updatePublicDatasetInput(readerMap, connection);
        }
    }

    private void dealSqlDevelops(List<Map<String, Object>> sqlDevelops) {
        for (Map<String, Object> sqlDevelop : sqlDevelops) {
            Map<String, Object> values = (Map<String, Object>) sqlDevelop.get("value");
            // The sql string is removed from value and wrapped in an SQLConfig. If there is no sql
            // key, the removed null is passed on as is.
            DataBaseConfig dataBaseConfig = new SQLConfig((String) values.remove("sql"));
            // The config is stored back as a plain map, so the file stays in a map and list form.
            values.put("dataBaseConfig", JsonUtil.objectToMap(dataBaseConfig));
        }
    }


    /**
     * DB_READ nodes get the same conversion as SQL development nodes, but the source key is
     * fromSql inside nodeContent.
     */
    private void updateDBReadNode(Map<String, Object> reader) {
        if ("DB_READ".equals(reader.get("nodeType"))) {
            Map<String, Object> nodeContent = (Map<String, Object>) reader.get("nodeContent");
            DataBaseConfig dataBaseConfig = new SQLConfig((String) nodeContent.remove("fromSql"));
            nodeContent.put("dataBaseConfig", JsonUtil.objectToMap(dataBaseConfig));
        }
    }


    /**
     * Only TABLE_READ nodes whose fromDatasourceType is "publicdataset" are changed. With a
     * connection, the type becomes "finepublicdataset" and connectionName becomes the connection
     * id. Without one, the type stays as it is.
     */
    private void updatePublicDatasetInput(Map<String, Object> reader, DPNRdbmsConnectionConf connection) {
        if (StringUtils.equals((String) reader.get("nodeType"), "TABLE_READ")) {
            Map<String, Object> nodeContent = (Map<String, Object>) reader.get("nodeContent");
            if (!StringUtils.equals((String) nodeContent.get("fromDatasourceType"), "publicdataset")) {
                return;
            }
            if (connection != null) {
                nodeContent.put("fromDatasourceType", "finepublicdataset");
                nodeContent.put("connectionName", connection.getId());
            } else {
                // With no matching connection, connectionName is set to an empty string so the key
                // is present.
                nodeContent.put("connectionName", "");
            }
        }
    }

    /**
     * Nodes that already hold toDatasourceType are left as they are. Otherwise requestConf must
     * exist, and when requestConf.seniorConf is a map without a pagination entry, a default
     * Pagination is added. A pagination entry that already exists is kept.
     */
    @Override
    protected void updateAPI(Map<String, Object> dataMap, NodeType type) {
        if (dataMap.containsKey("toDatasourceType")) {
            return;
        }
        Map<String, Object> requestConf = (Map<String, Object>) dataMap.get("requestConf");
        Object obj = requestConf.get("seniorConf");
        if (obj instanceof Map) {
            Map<String, Object> seniorConf = (Map<String, Object>) obj;
            if (seniorConf != null) {
                seniorConf.computeIfAbsent("pagination", k -> Pagination.createDefault());
            }
        }
    }

    /**
     * Every PYTHON_DEVELOP node gets pyCmd "python", which replaces any earlier value. The group
     * is looked up by its literal name.
     */
    private void updatePythonComponent(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> pythonDevelops = nodeGroup.getOrDefault("PYTHON_DEVELOP", Collections.emptyList());
        pythonDevelops.forEach(pythonDevelop -> {
            Map<String, Object> pyComponent = (Map<String, Object>) pythonDevelop.get("value");
            pyComponent.put("pyCmd", "python");
        });
    }

    /**
     * Covers DB_WRITE writers in two places: value.writer of each data sync, and each DB_WRITE
     * node in value.nodes of each data flow.
     */
    private void updateHiveWriter(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault(NodeType.DATA_SYNC.name(), Collections.emptyList());
        dataSyncs.forEach(this::updateDataSync);
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(NodeType.DATA_FLOW.name(), Collections.emptyList());
        dataFlows.forEach(this::updateDataFlow);
    }

    private void updateDataSync(Map<String, Object> dataSync) {
        Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
        Map<String, Object> writerMap = (Map<String, Object>) valueMap.get("writer");
        String nodeType = (String) writerMap.get("nodeType");
        if ("DB_WRITE".equals(nodeType)) {
            Map<String, Object> nodeContent = (Map<String, Object>) writerMap.get("nodeContent");
            changeHiveNodeContentWriterType(nodeContent);
        }
    }

    private void updateDataFlow(Map<String, Object> dataFlow) {
        Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
        List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
        for (Map<String, Object> node : nodes) {
            String nodeType = (String) node.get("nodeType");
            if ("DB_WRITE".equals(nodeType)) {
                Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
                changeHiveNodeContentWriterType(nodeContent);
            }
        }
    }

    /**
     * The first two target types checked map to HIVE_WRITE and the third to INCEPTOR_WRITE. In
     * both cases partitionFields is replaced by a new empty list, dropping any earlier entries.
     * Any other target type, or a missing one, leaves nodeContent unchanged.
     */
    private void changeHiveNodeContentWriterType(Map<String, Object> nodeContent) {
        String toDatasourceType = (String) nodeContent.get("toDatasourceType");
        if ("hive".equals(toDatasourceType) || "hive-hdfs".equals(toDatasourceType)) {
            nodeContent.put("type", "HIVE_WRITE");
            nodeContent.put("partitionFields", new ArrayList<>());
        }
        if ("inceptor".equals(toDatasourceType)) {
            nodeContent.put("type", "INCEPTOR_WRITE");
            nodeContent.put("partitionFields", new ArrayList<>());
        }
    }


    /**
     * 为 doris / starrocks 写入节点补充目标表类型
     */
    private void updateTableType(Map<String, List<Map<String, Object>>> nodeGroup) {
        // Reads the DB_WRITE group directly and skips nodes of any other target type. The type
        // comparison ignores case, so "Doris" also matches.
        List<Map<String, Object>> dbWriteNodes = nodeGroup.getOrDefault("DB_WRITE", new ArrayList<>());
        for (Map<String, Object> dbWriteNode : dbWriteNodes) {
            Map<String, Object> nodeContent = (Map<String, Object>) dbWriteNode.get("nodeContent");
            String toDatasourceType = (String) nodeContent.get("toDatasourceType");
            if (!"doris".equalsIgnoreCase(toDatasourceType)
                    && !"starrocks".equalsIgnoreCase(toDatasourceType)) {
                continue;
            }
            String connName = (String) nodeContent.get("toConnectionName");
            String toDatabase = (String) nodeContent.get("toDatabase");
            String toSchema = (String) nodeContent.get("toSchema");
            String toTable = (String) nodeContent.get("toTable");
            try {
                // Finds the datasource by the node's toConnectionName and asks it for the type of
                // the database, schema and table that the node names. The result is stored as a
                // map.
                RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
                TableType tableType = datasource.getTableType(connName, DBTable.ofDBTable(toDatabase, toSchema, toTable));
                nodeContent.put("toTableType", JsonUtil.objectToMap(tableType));
            } catch (Exception e) {
                // Any failure, including a null datasource, stores an empty string and logs the
                // connection name; the node is still converted below.
                nodeContent.put("toTableType", "");
                DPLogger.getLogger().error(String.format("Failed to get TableType for doris connection: %s", connName), e);
            }
            // Set after the try block, so the type changes whether or not the lookup worked.
            nodeContent.put("type", "Doris_SR_DB_WRITE");
        }
    }
}
