/*
 * For each SQL development node, sets value.dataBaseConfig.sqlType to "multipleSql" only when it
 * is not already set; dataBaseConfig must exist.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.DPFileNodeGrouper;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Component
public class AdaptorActionV38 extends AbstractDevAdaptorAction {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V38;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        Map<String, List<Map<String, Object>>> nodeGroup = new DPFileNodeGrouper(dataMap).getNodeGroup();
        updateDataBaseConfig(nodeGroup);
    }

    private void updateDataBaseConfig(Map<String, List<Map<String, Object>>> nodeGroup) {
        List<Map<String, Object>> dataFlows = nodeGroup.getOrDefault(ApiUpdateAdaptor.NodeType.SQL_DEVELOP.name(), Collections.emptyList());
        for (Map<String, Object> dataFlow : dataFlows) {
            Map<String, Object> values = (Map<String, Object>) dataFlow.get("value");
            Map<String, Object> node = (Map<String, Object>) values.get("dataBaseConfig");
            // putIfAbsent keeps any sqlType that is already set, so running the step again changes
            // nothing.
            node.putIfAbsent("sqlType", "multipleSql");
        }
    }
}
