/*
 * During the V35 upgrade, gives every component and every node of a work node group a compareId;
 * the UUID is generated inside each callback, so each one gets its own random value.
 */
package com.fr.dp.upgrade.adaptor.adaptorV35;

import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.UUID;

@Component
public class AddCompareIdAction extends AbstractDevAdaptorAction {

    @Override
    public DPVersion getVersion() {
        return DPVersion.V35;
    }

    @Override
    public void doAction(DPVersion sourceVersion, WorkNodeGroup workNodeGroup) {
        workNodeGroup.updateComponents(component -> component.put("compareId", UUID.randomUUID().toString()));
        workNodeGroup.updateNodes(node -> node.put("compareId", UUID.randomUUID().toString()));
    }
}
