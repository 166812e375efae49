/*
 * Final SERVICE_API step: stamps each record map with the version number of
 * VersionManager.CURRENT_VERSION, regardless of the source version.
 */
package com.fr.dp.upgrade.handler.api.action;

import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;

import java.util.Map;

public class DataServiceApiVersionAdaptorAction implements AdaptorAction<Map<String, Object>> {
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        // Only the version entry is written; the rest of the record stays as earlier steps left
        // it.
        dataMap.put("version", getVersion().getVersion());
    }

    @Override
    public DPVersion getVersion() {
        return VersionManager.CURRENT_VERSION;
    }

    @Override
    public AdaptorModule module() {
        return AdaptorModule.SERVICE_API;
    }
}
