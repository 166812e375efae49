/*
 * Sets the map's "version" entry to the version string of VersionManager.CURRENT_VERSION and
 * ignores the source version argument; the per-app upgrade runs this last on every app it
 * rewrites.
 */
package com.fr.dp.upgrade.handler.app.action;

import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;

import java.util.Map;

public class DataServiceAppVersionAdaptorAction implements AdaptorAction<Map<String, Object>> {

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        dataMap.put("version", this.getVersion().getVersion());
    }

    public DPVersion getVersion() {
        return VersionManager.CURRENT_VERSION;
    }

    public AdaptorModule module() {
        return AdaptorModule.SERVICE_APP;
    }
}
