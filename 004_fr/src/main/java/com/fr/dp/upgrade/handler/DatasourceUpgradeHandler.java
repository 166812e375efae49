/*
 * Runs the DATASOURCE module's adaptor actions for each version after the stored config version
 * through the target, in enum order. Every action of a version is fetched from the VersionAdaptor
 * and called with the starting config version and null data. A failing action is logged and
 * skipped rather than stopping the upgrade, and afterUpgrade does nothing.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.VersionAdaptor;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

/**
 * 数据源升级
 */
@Component
public class DatasourceUpgradeHandler implements UpgradeHandler {
    @Autowired
    private VersionAdaptor versionAdaptor;

    @Override
    public AdaptorModule module() {
        return AdaptorModule.DATASOURCE;
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion) {
        DPVersion[] versions = DPVersion.values();
        // From ordinal n to n+3, versions n+1, n+2 and n+3 are applied; a target equal to or
        // earlier than the config version runs no step.
        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
            DPLogger.getLogger().info("[DP-Datasource-UPGRADE], current version is {}, update content is {}", versions[i].getVersion(), versions[i].getDescription());
            List<AdaptorAction> adaptorActions = versionAdaptor.getActions(versions[i], this.module());
            for (AdaptorAction action : adaptorActions) {
                try {
                    // Receives the starting config version, not versions[i], so an action sees
                    // where the whole upgrade began.
                    action.doAction(configVersion, null);
                } catch (Exception exception) {
                    DPLogger.getLogger().error(String.format("datasource upgrade failed,%s", exception.getMessage()), exception);
                }
            }
        }
    }

    @Override
    public void afterUpgrade(DPVersion configVersion, DPVersion targetVersion) {

    }
}
