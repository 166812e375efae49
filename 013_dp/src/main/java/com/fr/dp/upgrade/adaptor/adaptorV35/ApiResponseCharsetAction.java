/*
 * Sets the response charset of each API_READ data-flow node to UTF-8 during the V35 upgrade.
 */
package com.fr.dp.upgrade.adaptor.adaptorV35;

import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class ApiResponseCharsetAction extends AbstractDevAdaptorAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V35;
    }

    @Override
    public void doAction(DPVersion sourceVersion, WorkNodeGroup workNodeGroup) {
        workNodeGroup.updateDataFlowNode("API_READ", nodeContent -> {
            // The responseConf map is changed in place inside the node content, so nothing needs
            // to be put back into nodeContent.
            Map<String, String> responseConf = (Map<String, String>) nodeContent.get("responseConf");
            responseConf.put("charset", "UTF-8");
        });
    }
}
