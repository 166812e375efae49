/*
 * Upgrades each JSON_PARSE data-flow node's content from one parsed field to a list of fields. The
 * single fieldName becomes a one-element fieldNames list, each JSON path entry is rebuilt to carry
 * that field name, and an empty customJson map is added.
 */
package com.fr.dp.upgrade.adaptor.adaptorV33;

import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class JsonParseOptimizeAdaptorAction extends AbstractDevAdaptorAction {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V33;
    }

    @Override
    public void doAction(DPVersion sourceVersion, WorkNodeGroup workNodeGroup) {
        workNodeGroup.updateDataFlowNode("JSON_PARSE", nodeContent -> {
            String fieldName = (String) nodeContent.remove("fieldName");
            // Collections.singletonList is immutable, so it is wrapped in an ArrayList to keep the
            // stored fieldNames list modifiable.
            nodeContent.put("fieldNames", new ArrayList<>(Collections.singletonList(fieldName)));

            List<Map<String, Object>> jsonPathInfos = (List<Map<String, Object>>) nodeContent.remove("jsonPathInfos");
            // Rebuilt entries keep only path and name plus the field name; e.g. {path:"$.a",
            // name:"a"} under field "body" becomes {fieldName:"body", path:"$.a", name:"a"}, and
            // any other keys are dropped.
            List<Map<String, Object>> newJsonPathInfos = jsonPathInfos.stream().map(jsonPathInfo -> {
                Map<String, Object> newJsonPathInfo = new HashMap<>();
                newJsonPathInfo.put("fieldName", fieldName);
                newJsonPathInfo.put("path", jsonPathInfo.get("path"));
                newJsonPathInfo.put("name", jsonPathInfo.get("name"));
                return newJsonPathInfo;
            }).collect(Collectors.toList());
            nodeContent.put("jsonPathInfos", newJsonPathInfos);
            nodeContent.put("customJson", new HashMap<>());
        });
    }
}
