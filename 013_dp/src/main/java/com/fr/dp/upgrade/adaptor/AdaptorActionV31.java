/*
 * Walks every data flow node and, for DATA_COMPARISON nodes, adds comparisonTableReturnFieldsOpen
 * set to true when the flag is absent and comparisonTableReturnFields is a non-empty list. Nodes
 * that fail either check are left as they are.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Component
public class AdaptorActionV31 extends AbstractDevAdaptorAction {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V31;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateComparisonNodeValues(nodeGroup);
    }

    private void updateComparisonNodeValues(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(ApiUpdateAdaptor.NodeType.DATA_FLOW.name(), Collections.emptyList());
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) values.get("nodes");
            for (Map<String, Object> node : nodes) {
                updateComparisonNodeValue(node);
            }
        }
    }

    private void updateComparisonNodeValue(Map<String, Object> node) {
        if ("DATA_COMPARISON".equals(node.get("nodeType"))) {
            Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
            // A flag that already exists, even one set to false, is kept. Example: fields ["a"]
            // with no flag gives true, while an empty list, a null or a non-list value adds
            // nothing.
            if (!nodeContent.containsKey("comparisonTableReturnFieldsOpen") && nodeContent.containsKey("comparisonTableReturnFields")) {
                Object returnFieldsObject = nodeContent.get("comparisonTableReturnFields");
                if (returnFieldsObject != null && returnFieldsObject instanceof List) {
                    List<Object> returnFields = (List<Object>) returnFieldsObject;
                    if (!returnFields.isEmpty()) {
                        nodeContent.put("comparisonTableReturnFieldsOpen", true);
                    }
                }
            }
        }
    }
}
