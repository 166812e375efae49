/*
 * Builds the dev module's license function-point bean. Each component type is mapped to its
 * support flag, and each non-real-time data-flow node type is mapped to its support flag.
 * Transactional write nodes are also gated by a feature switch. A final entry records whether
 * event schedule plans are supported. The license state comes from the bean qualified as
 * devLicenseStateService.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.config.domain.entities.DPFeaturesConfig;
import com.fr.dp.devwork.work.component.api.ComponentTypes;
import com.fr.dp.license.VT4DP;
import com.fr.dp.license.application.service.AbstractLicenceFunctionService;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.license.domain.entities.DevFunctionPointBean;
import com.fr.dp.node.domain.entities.api.DataFlowNodeTypes;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Service
public class DevLicenceFunctionService extends AbstractLicenceFunctionService {

    private static final String EVENT_SCHEDULE_PLAN = "eventSchedulePlan";

    /**
     * Transactional write node ids, offered only when the transaction DB node feature is enabled.
     */
    private static final Set<String> txDataFlowNodes = Collections.synchronizedSet(
            Stream.of("DB_WRITE_TX", "GREENPLUM_WRITE_TX").collect(Collectors.toSet())
    );


    @Autowired
    @Qualifier("devLicenseStateService")
    private LicenseStateService licenseStateService;

    @Override
    protected LicenseStateService getLicenseStateService() {
        return licenseStateService;
    }

    @Override
    protected Object getFunctionBean() {
        // The feature switch is read once per call, so one bean reflects a single setting.
        boolean txEnabled = DPFeaturesConfig.getInstance().isTransactionDBNodeEnable();
        DevFunctionPointBean devFunctionPointBean = new DevFunctionPointBean();
        ComponentTypes.getInstance().getAll().forEach((id, type) -> {
            // Each component type id maps to its support flag; a repeated id keeps the last value.
            Boolean b = devFunctionPointBean.getNode().put(type.id(), type.isSupport());
        });
        DataFlowNodeTypes.getInstance().getAll().forEach((id, type) -> {
            // Real-time node types are left out of the map entirely rather than set to false.
            if (type.isRealTimeTypeNode()) return;
            // Example: with the switch off, a supported DB_WRITE_TX gives true && false = false,
            // while any other supported node gives true.
            boolean supportTxNode = txEnabled || !txDataFlowNodes.contains(type.id());
            devFunctionPointBean.getDataFlowNode().put(type.id(), type.isSupport() && supportTxNode);
        });
        devFunctionPointBean.getSchedulePlan().put(EVENT_SCHEDULE_PLAN, VT4DP.SCHEDULE_PLAN.isSupport());
        return devFunctionPointBean;
    }
    
    @Override
    public String moduleName() {
        return "dev";
    }
}
