/*
 * Stamps each SERVICE_API record map with the version number of DPVersion.V22. The doAction
 * without a map does nothing, so this step affects only the per-record data.
 */
package com.fr.dp.upgrade.handler.api.action;

import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class DataServiceAdaptorActionV27 implements AdaptorAction<Map<String, Object>> {
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        // Only the version entry is written; taskDetail and every other key are left unchanged.
        dataMap.put("version", getVersion().getVersion());
    }

    @Override
    public void doAction(DPVersion sourceVersion) {
    }


    @Override
    public DPVersion getVersion() {
        return DPVersion.V22;
    }

    @Override
    public AdaptorModule module() {
        return AdaptorModule.SERVICE_API;
    }
}
