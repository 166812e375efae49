/*
 * Rewrites SAP_RFC_READ nodes in a work into SAP_ERP_READ nodes during the V40 upgrade. The five
 * flat sap* settings move out of nodeContent into a nested "config" map tagged with type "RFC".
 * The rewrite is passed to workNodeGroup.updateNodes as the callback.
 */
package com.fr.dp.upgrade.adaptor.adaptorV40;

import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Component
public class SapErpActionV40 extends AbstractDevAdaptorAction {
    @Override
    public void doAction(DPVersion sourceVersion, WorkNodeGroup workNodeGroup) {
        workNodeGroup.updateNodes(this::dealReadAndWriter);
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V40;
    }

    /**
     * Other node types pass through unchanged. The map is changed in place.
     */
    private void dealReadAndWriter(Map<String, Object> readerMap) {
        if ("SAP_RFC_READ".equals(readerMap.get("nodeType"))) {
            readerMap.put("nodeType", "SAP_ERP_READ");
            Map<String, Object> nodeContent = (Map<String, Object>) readerMap.get("nodeContent");
            Map<String, Object> newConf = new HashMap<>();
            newConf.put("type", "RFC");
            String[] old = new String[]{"sapFunctionName", "sapInputParams", "sapOutputParamsMap", "sapOutputDatasetName", "sapOutputParams"};
            // remove both deletes each old key from nodeContent and yields its value, so an absent
            // key ends up in config with a null value.
            Arrays.stream(old).forEach(s -> newConf.put(s, nodeContent.remove(s)));
            nodeContent.put("config", newConf);
        }
    }

}
