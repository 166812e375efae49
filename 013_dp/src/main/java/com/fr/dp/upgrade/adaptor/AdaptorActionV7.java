/*
 * Stamps a fixed baseJsonPath placeholder onto API read steps inside data-flow nodes during the V7
 * upgrade step.
 */
package com.fr.dp.upgrade.adaptor;

import com.solberix.utils.CompareUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class AdaptorActionV7 extends AbstractDevAdaptorAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V7;
    }

    /**
     * 为数据流中的 API_READ 节点设置 baseJsonPath
     * @param dataMap 数据
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        for (Object obj : (List<Object>) dataMap.get("nodes")) {
            if (CompareUtils.isEqual(((Map<String, Object>)obj).get("type"), "DATA_FLOW")) {
                Object value = ((Map<String, Object>) obj).get("value");
                Map<String, Object> targetValue = (Map<String, Object>)value;
                // A DATA_FLOW value holds its own inner nodes list. Those inner steps are
                // identified by nodeType, while outer nodes use type.
                List<Map<String, Object>> nodes = (List<Map<String, Object>>) targetValue.get("nodes");
                for (Map<String, Object> node : nodes) {
                    // Every inner step needs a nodeType entry, because equals is called on the
                    // fetched value.
                    if (node.get("nodeType").equals("API_READ")) {
                        Map<String, Object> nodeContent = (Map<String, Object>) node.get("nodeContent");
                        // Any existing baseJsonPath is overwritten, so every API_READ step ends up
                        // with the same placeholder.
                        nodeContent.put("baseJsonPath", "$JsonPath$");
                    }
                }
            }
        }
    }
}
