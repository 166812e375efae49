/*
 * Brings stored lineage data to a target version in one of three ways. A configured version later
 * than the target, or earlier than V37, clears all nodes and edges and rebuilds through every
 * upgrade service. Otherwise each service's entities are passed through the adaptor actions
 * registered for its module and for each version after the configured one. Connection caching is
 * switched on for the whole run and off in a finally block.
 */
package com.fr.dp.upgrade;

import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.application.services.LineageUpgradeService;
import com.fr.dp.lineage.util.LineageUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.upgrade.adaptor.action.LineageAdaptorAction;
import com.fr.dp.upgrade.handler.UpgradeHandler;
import com.fr.dp.util.ListUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class DataLineageUpgradeHandler implements UpgradeHandler<Object> {
    @Autowired
    private List<LineageUpgradeService> lineageUpgradeServices;
    @Autowired
    private LineageService lineageService;
    @Autowired
    private List<LineageAdaptorAction> lineageAdaptorActions;

    @Override
    public AdaptorModule module() {
        return AdaptorModule.DATA_LINEAGE;
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion) {
        try {
            // Stays on for every branch, and the finally block switches it off even when an
            // upgrade step throws.
            LineageUtil.setCacheConnections(true);

            // This is the downgrade case: data is rebuilt for the target version, not migrated
            // step by step.
            if (configVersion.isLater(targetVersion)) {
                lineageService.clearAllNodesAndEdges();
                initLineage(targetVersion);
            } else if (configVersion.isEarlier(DPVersion.V37)) {
                long begin = System.currentTimeMillis();
                DPLogger.getLogger().info("Begins initializing the consanguinity information...");
                lineageService.clearAllNodesAndEdges();
                initLineage(targetVersion);
                DPLogger.getLogger().info("Consanguinity information initialization is complete, elapsed time: "
                        + (System.currentTimeMillis() - begin) + "ms");
            } else {
                // Grouping by module lets each service below find only the actions for its own
                // module.
                Map<AdaptorModule, List<LineageAdaptorAction>> actionMap = this.lineageAdaptorActions.stream()
                        .collect(Collectors.groupingBy(LineageAdaptorAction::moduleType));
                // Indexed by ordinal, so the walk below follows the enum's declaration order.
                DPVersion[] dpVersions = DPVersion.values();
                for (LineageUpgradeService lineageUpgradeService : lineageUpgradeServices) {
                    // 依次执行
                    DPLogger.getLogger().info(String.format("[LINEAGE-UPGRADE]: %s start upgrade...", lineageUpgradeService.module().name()));
                    // The entity list depends on the configured version, and its element type is
                    // not fixed here.
                    List entities = lineageUpgradeService.getEntities(configVersion);
                    DPLogger.getLogger().info(String.format("[LINEAGE-UPGRADE]: %s entities to be updated", entities.size()));
                    List<LineageAdaptorAction> lineageAdaptorActions = actionMap.get(lineageUpgradeService.module());
                    if (ListUtil.isEmpty(lineageAdaptorActions)) {
                        DPLogger.getLogger().info(String.format("[LINEAGE-UPGRADE]: No action found for lineageUpgradeService: %s", lineageUpgradeService.module().name()));
                        continue;
                    }
                    //根据版本分组
                    Map<DPVersion, List<LineageAdaptorAction>> mapByDpVersion = lineageAdaptorActions.stream().collect(Collectors.groupingBy(AdaptorAction::getVersion));

                    entities.forEach(e -> {
                        // Visits the versions after configVersion up to and including
                        // targetVersion. For ordinals 5 and 7, that is versions 6 and 7. When the
                        // two versions are equal, the range is empty and nothing runs.
                        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
                            DPVersion dpVersion = dpVersions[i];
                            List<LineageAdaptorAction> dpVersionActions = mapByDpVersion.get(dpVersion);
                            if (ListUtil.isEmpty(dpVersionActions)) {
                                DPLogger.getLogger().info(String.format("[LINEAGE-UPGRADE]: No action found for DPVersion: %s", dpVersion.getVersion()));
                                continue;
                            }
                            for (AdaptorAction action : dpVersionActions) {
                                try {
                                    // Each action receives the configured version rather than the
                                    // step version. A failure is logged and the remaining actions
                                    // and entities still run.
                                    action.doAction(configVersion, e);
                                } catch (Throwable ex) {
                                    DPLogger.getLogger().error(String.format("LineageAdaptorAction[%s] upgrade failed", action.getVersion().getVersion()), ex);
                                }
                            }
                        }
                    });

                    DPLogger.getLogger().info(String.format("[LINEAGE-UPGRADE]: %s update finished", lineageUpgradeService.module().name()));
                }
            }
        }
        finally {
            LineageUtil.setCacheConnections(false);
        }
    }

    @Override
    public void afterUpgrade(DPVersion configVersion, DPVersion targetVersion) {

    }

    private void initLineage(DPVersion targetVersion) {
        lineageService.clearAllNodesAndEdges();
        for (LineageUpgradeService lineageUpgradeService : lineageUpgradeServices) {
            try {
                // Each service rebuilds independently, so one failure is logged and the others
                // still run.
                lineageUpgradeService.upgrade(targetVersion);
            } catch (Throwable e) {
                DPLogger.getLogger().error(String.format("[%s] upgrade failed", lineageUpgradeService.module().name()), e);
            }
        }
    }
}
