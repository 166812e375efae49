/*
 * Runs the COMMON module's adaptor actions for every version after the stored one, up to and
 * including the target. For each intermediate version it asks the VersionAdaptor for that
 * version's actions and calls each one with the original config version and null data. It logs and
 * swallows any exception, so the remaining actions and versions still run; afterUpgrade does
 * nothing.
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

@Component
public class CommonUpgradeHandler implements UpgradeHandler {
    @Autowired
    private VersionAdaptor versionAdaptor;

    @Override
    public AdaptorModule module() {
        return AdaptorModule.COMMON;
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion) {
        DPVersion[] versions = DPVersion.values();
        // Walks enum ordinals: with config at ordinal n and target at n+2, versions n+1 and n+2
        // run. The config version itself is skipped, and nothing runs when the target is not
        // later.
        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
            DPLogger.getLogger().info("[DP-Common-UPGRADE], current version is {}, update content is {}", versions[i].getVersion(), versions[i].getDescription());
            List<AdaptorAction> adaptorActions = versionAdaptor.getActions(versions[i], this.module());
            for (AdaptorAction action : adaptorActions) {
                try {
                    action.doAction(configVersion, null);
                } catch (Exception exception) {
                    DPLogger.getLogger().error(String.format("common upgrade failed,%s", exception.getMessage()), exception);
                }
            }
        }
    }

    @Override
    public void afterUpgrade(DPVersion configVersion, DPVersion targetVersion) {
    }
}
