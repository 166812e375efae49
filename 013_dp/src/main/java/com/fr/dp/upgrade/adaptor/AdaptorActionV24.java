/*
 * Upgrades work-file node maps to V24 by renaming two datasource type values: "gpload" becomes
 * "greenplum" and "hive-hdfs" becomes "hive". The rename is applied in four places. For DB_READ
 * content it changes fromDatasourceType, and for DB_WRITE content toDatasourceType, across
 * data-sync readers and writers, data-flow nodes and param-assign readers. It also changes the
 * datasourceType of SQL script nodes. Values not in the mapping, including null, stay unchanged,
 * and API data is left alone.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component
public class AdaptorActionV24 extends ApiUpdateAdaptor {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V24;
    }


    /**
     * V23 --> V24
     * 更新工作流文件, 增加对gpload和hive-hdfs的统一兼容
     *
     * @param dataMap
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateGpLoadOrHive(nodeGroup);
    }

    /**
     * The body is empty, so API data passes through this version unchanged.
     */
    @Override
    protected void updateAPI(Map<String, Object> dataMap, NodeType type) {

    }

    /**
     * 更新db_read和db_write中的类型字段
     * @param nodeGroup
     */
    private void updateGpLoadOrHive(Map<String, List<Map<String, Object>>> nodeGroup) {
        // Old value to new value. Matching is by exact, case-sensitive string, so only these two
        // spellings are renamed.
        Map<String, String> dataConnectionMap = new HashMap<>();
        dataConnectionMap.put("gpload", "greenplum");
        dataConnectionMap.put("hive-hdfs", "hive");
        // 对同步节点下的type进行更新
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault(NodeType.DATA_SYNC.name(), Collections.emptyList());
        for (Map<String, Object> dataSync : dataSyncs) {
            Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
            Map<String, Object> writerMap = (Map<String, Object>) valueMap.get("writer");
            Map<String, Object> readerMap = (Map<String, Object>) valueMap.get("reader");
            // Data-sync nodes keep reader and writer in separate maps, and each is checked against
            // its own nodeType.
            dealReadAndWriter(dataConnectionMap, writerMap, readerMap);
        }

        // 对dataflow下的type进行更新
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(NodeType.DATA_FLOW.name(), Collections.emptyList());
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
            for (Map<String, Object> node : nodes) {
                // A data-flow node is passed as both reader and writer. Its single nodeType
                // decides which branch applies, so at most one key changes per node.
                dealReadAndWriter(dataConnectionMap, node, node);
            }
        }

        // 对sql脚本下的type进行更新
        List<Map<String, Object>> sqlScripts = nodeGroup.getOrDefault(NodeType.SQL_DEVELOP.name(), Collections.emptyList());
        for (Map<String, Object> sqlScript : sqlScripts) {
            Map<String, Object> valueMap = (Map<String, Object>) sqlScript.get("value");
            dealSqlScriptUpdate(dataConnectionMap, valueMap);
        }

        // 对参数赋值节点下的type进行更新
        List<Map<String, Object>> paramsNodes = nodeGroup.getOrDefault(NodeType.PARAM_ASSIGN.name(), Collections.emptyList());
        for (Map<String, Object> paramsNode : paramsNodes) {
            Map<String, Object> valueMap = (Map<String, Object>) paramsNode.get("value");
            Map<String, Object> readerMap = (Map<String, Object>) valueMap.get("reader");
            // The same reader map is passed twice, so only its nodeType decides whether the read
            // or write key is renamed.
            dealReadAndWriter(dataConnectionMap, readerMap, readerMap);
        }
    }

    /**
     * Renames the datasourceType of a SQL script value when it matches a mapping key; other values
     * are kept.
     */
    private void dealSqlScriptUpdate(Map<String, String> dataConnectionMap, Map<String, Object> valueMap) {
        String dsType = (String) valueMap.get("datasourceType");
        if (null != dsType && dataConnectionMap.containsKey(dsType)) {
            valueMap.put("datasourceType",  dataConnectionMap.get(dsType));
        }
    }

    /**
     * The writer map comes first and the reader second. The two checks are independent, so a
     * data-sync node can have both its reader and writer renamed.
     */
    private void dealReadAndWriter(Map<String, String> dataConnectionMap, Map<String, Object> writerMap, Map<String, Object> readerMap) {
        if ("DB_READ".equals(readerMap.get("nodeType"))) {
            Map<String, Object> nodeContent = (Map<String, Object>) readerMap.get("nodeContent");
            updateDataConnection(nodeContent, dataConnectionMap, true);
        }
        if ("DB_WRITE".equals(writerMap.get("nodeType"))) {
            Map<String, Object> nodeContent = (Map<String, Object>) writerMap.get("nodeContent");
            updateDataConnection(nodeContent, dataConnectionMap, false);
        }
    }

    /**
     * isReadType selects the key: fromDatasourceType for readers, toDatasourceType for writers.
     * Only a value found in the mapping is replaced.
     */
    private void updateDataConnection(Map<String, Object> nodeContent, Map<String, String> dataConnectionMap, boolean isReadType) {
        if (isReadType) {
            String dsType = (String) nodeContent.get("fromDatasourceType");
            if (null != dsType && dataConnectionMap.containsKey(dsType)) {
                nodeContent.put("fromDatasourceType",  dataConnectionMap.get(dsType));
            }
        } else {
            String dsType = (String) nodeContent.get("toDatasourceType");
            if (null != dsType && dataConnectionMap.containsKey(dsType)) {
                nodeContent.put("toDatasourceType",  dataConnectionMap.get(dsType));
            }
        }
    }


}
