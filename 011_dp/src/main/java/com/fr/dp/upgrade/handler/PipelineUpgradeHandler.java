/*
 * Runs the pipeline module's version upgrade actions and then refreshes pipeline catalog and
 * recycle bin state. upgrade visits each DPVersion after the stored config version, up to and
 * including the target. For each one it fetches that version's pipeline actions from
 * VersionAdaptor and runs them in list order. afterUpgrade is the follow-up step and does work
 * only when the two versions differ.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.VersionAdaptor;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

@Component
public class PipelineUpgradeHandler implements UpgradeHandler {

    @Autowired
    private VersionAdaptor versionAdaptor;

    @Override
    public AdaptorModule module() {
        return AdaptorModule.PIPELINE;
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion) {
        DPLogger.getLogger().info("[DP-PipelineTask-UPGRADE] PipelineTask module start upgrade, config version is {}, target version is {}", configVersion, targetVersion);
        DPVersion[] versions = DPVersion.values();
        // Relies on DPVersion declaration order: with the config at ordinal 3 and the target at 5,
        // actions for ordinals 4 and 5 run, while equal versions or a target before the config run
        // nothing.
        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
            List<AdaptorAction> adaptorActions = versionAdaptor.getActions(versions[i], module());
            if (CollectionUtils.isNotEmpty(adaptorActions)) {
                DPLogger.getLogger().info("[DP-PipelineTask-UPGRADE], upgrade action version is {}, update content is {}",
                        versions[i].getVersion(),
                        versions[i].getDescription());
                for (AdaptorAction action : adaptorActions) {
                    DPLogger.getLogger().info("[DP-PipelineTask-UPGRADE], upgrade action [{}] start processing", action.getClass().getName());
                    // Each action receives the starting config version rather than versions[i],
                    // and null as its second argument; an exception here stops the remaining
                    // actions and versions.
                    action.doAction(configVersion, null);
                    DPLogger.getLogger().info("[DP-PipelineTask-UPGRADE], upgrade action [{}] finish processing", action.getClass().getName());

                }
            }
        }
    }

    @Override
    public void afterUpgrade(DPVersion configVersion, DPVersion targetVersion) {
        // Reference comparison suffices for enum constants; both services are looked up by bean
        // name on each call.
        if (targetVersion != configVersion) {
            CatalogNodeService catalogNodeService = DPServiceFactory.getService("pipelineCatalogNodeService", CatalogNodeService.class);
            catalogNodeService.refreshRootPackageNode();

            RecycleBinService recycleBinService = DPServiceFactory.getService("pipelineRecycleBinService", RecycleBinService.class);
            recycleBinService.refreshResources();
        }
    }
}
