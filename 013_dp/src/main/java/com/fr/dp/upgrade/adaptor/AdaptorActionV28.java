/*
 * Upgrades work files to version 2.8 by rewriting the writer settings of database write nodes in
 * place. Data-sync nodes are reached through their writer map and data-flow nodes through their
 * node list. Loop nodes are reached through the nodes of their loop container, which are routed by
 * type to the same two handlers. Each DB_WRITE node content then passes through one routine that
 * sets the writer type and load type from the destination datasource and the old Greenplum flag.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Component
public class AdaptorActionV28 extends AbstractDevAdaptorAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V28;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        // update DB writer node types
        updateDevWorkFilter(nodeGroup);
    }

    private void updateDevWorkFilter(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> dataSyncs = nodeGroup.getOrDefault(ApiUpdateAdaptor.NodeType.DATA_SYNC.name(), Collections.emptyList());
        dataSyncs.forEach(this::updateDataSync);
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(ApiUpdateAdaptor.NodeType.DATA_FLOW.name(), Collections.emptyList());
        dataFlows.forEach(this::updateDataFlow);
        List<Map<String, Object>> loopNodes = nodeGroup.getOrDefault(ApiUpdateAdaptor.NodeType.LOOP_NODE.name(), Collections.emptyList());
        for (Map<String, Object> loopNode : loopNodes) {
            // Inner nodes of a loop container are identified by their type key rather than
            // nodeType and go to the same handlers as top-level nodes. loopContainerEntity and its
            // nodes list must be present.
            Map<String, Object> values = (Map<String, Object>) loopNode.get("value");
            Map<String, Object> loopContainerEntity = (Map<String, Object>) values.get("loopContainerEntity");
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) loopContainerEntity.get("nodes");
            for (Map<String, Object> node : nodes) {
                String nodeType = (String) node.get("type");
                // Nodes that fail the isNotEmpty check on type are skipped, which keeps a null
                // type away from the equals calls below.
                if(!StringUtils.isNotEmpty(nodeType)){
                    continue;
                }
                if (nodeType.equals(ApiUpdateAdaptor.NodeType.DATA_SYNC.name())) {
                    this.updateDataSync(node);
                }
                if (nodeType.equals(ApiUpdateAdaptor.NodeType.DATA_FLOW.name())) {
                    this.updateDataFlow(node);
                }
            }
        }
    }

    private void updateDataSync(Map<String, Object> dataSync) {
        Map<String, Object> valueMap = (Map<String, Object>) dataSync.get("value");
        Map<String, Object> writerMap = (Map<String, Object>) valueMap.get("writer");
        String nodeType = (String) writerMap.get("nodeType");
        // Only DB_WRITE writers change, but every data-sync node must have a writer map, or
        // reading its nodeType throws.
        if ("DB_WRITE".equals(nodeType)) {
            Map<String, Object> nodeContent = (Map<String, Object>) writerMap.get("nodeContent");
            this.changeNodeContentWriterType(nodeContent);
        }
    }

    private void updateDataFlow(Map<String, Object> dataFlow) {
        Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
        List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
        for (Map<String, Object> node : nodes) {
            String nodeType = (String) node.get("nodeType");
            if ("DB_WRITE".equals(nodeType)) {
                Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
                this.changeNodeContentWriterType(nodeContent);
            }
        }
    }

    private void changeNodeContentWriterType(Map<String, Object> nodeContent) {
        String toDatasourceType = (String) nodeContent.get("toDatasourceType");
        // The gaussdb step runs first and sets type to GAUSSDB_WRITE. The Greenplum check below
        // reads type afterwards, so it matches only when the old type was GPLOAD_WRITE or the
        // destination is greenplum.
        if ("gaussdb".equals(toDatasourceType)) {
            nodeContent.put("type", "GAUSSDB_WRITE");
            nodeContent.put("loadType", "JDBC");
        }
        String writerType = (String) nodeContent.getOrDefault("type", "");
        if ("GPLOAD_WRITE".equals(writerType) || "greenplum".equals(toDatasourceType)) {
            nodeContent.put("type", "GREENPLUM_WRITE");
            // The old openGpload flag chooses the load type: true gives PARALLEL_LOAD, while false
            // or missing gives JDBC. The flag is then removed. It is cast to Boolean, so a stored
            // value of another type throws ClassCastException.
            boolean openLoad = (Boolean) nodeContent.getOrDefault("openGpload", false);
            if (openLoad) {
                nodeContent.put("loadType", "PARALLEL_LOAD");
            } else {
                nodeContent.put("loadType", "JDBC");
            }
            nodeContent.remove("openGpload");
        }
    }
}
