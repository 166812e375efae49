/*
 * Upgrades stored data service API tasks from the config version to the target version. The
 * two-argument upgrade copies catalog data to the target version and runs each later version's
 * module-level actions. It then clears tasks already stored under the target version, reads every
 * task of the config version, upgrades its field map and stores the result. The three-argument
 * upgrade applies each later version's actions to one task map, then finishes with
 * DataServiceApiVersionAdaptorAction. afterUpgrade refreshes the catalog root node and recycle bin
 * resources. Like upgrade, it does nothing when the two versions are the same constant.
 */
package com.fr.dp.upgrade.handler.api;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.catalog.domain.repository.dao.DataServiceCatalogUpdateDAO;
import com.fr.dp.service.work.domain.repository.dao.DataServiceWorkBaseDAO;
import com.fr.dp.service.work.domain.repository.dao.DataServiceWorkDAO;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.StrictErrorHandler;
import com.fr.dp.upgrade.adaptor.VersionAdaptor;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.upgrade.handler.UpgradeHandler;
import com.fr.dp.upgrade.handler.api.action.DataServiceApiVersionAdaptorAction;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class DataServiceApiUpgradeHandler implements UpgradeHandler<Map<String, Object>> {
    @Autowired
    private VersionAdaptor versionAdaptor;


    @Override
    public AdaptorModule module() {
        return AdaptorModule.SERVICE_API;
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion) {
        // Versions are enum constants, so identity comparison suffices; equal versions mean
        // nothing to upgrade.
        if (targetVersion != configVersion) {
            // Catalog data is copied to the target version before any action runs.
            copyFineDB(configVersion, targetVersion);
            // Walks every version after configVersion up to and including targetVersion by
            // ordinal. For example, config ordinal 2 and target ordinal 4 runs the actions of
            // ordinals 3 and 4; a target ordinal at or below the config's runs none.
            for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
                DPLogger.getLogger().info("[DP-DataServiceApi-UPGRADE], update do action, current version is {}",
                                          DPVersion.values()[i].getVersion(), DPVersion.values()[i].getDescription());
                List<AdaptorAction> adaptorActions = versionAdaptor.getActions(DPVersion.values()[i], module());
                for (AdaptorAction action : adaptorActions) {
                    // Module-level actions receive only configVersion, not the version whose step
                    // is being applied.
                    action.doAction(configVersion);
                }
            }
            // Clears target-version rows first, so that a rerun does not leave earlier target rows
            // alongside the newly added ones.
            DPServiceFactory.getService(DataServiceWorkDAO.class).deleteByVersion(targetVersion.getVersion());
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("version", configVersion.getVersion()));
            // Reads source tasks with the base DAO through the config access adaptor, filtered to
            // rows whose version equals the config version.
            List<DataServiceTaskPersistEntity> sourceEntities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(DataServiceWorkBaseDAO.class).find(condition));
            for (DataServiceTaskPersistEntity sourceEntity : sourceEntities) {
                // Actions edit this map in place. It is then serialized to JSON and parsed into a
                // new entity before being added.
                Map<String, Object> objectMap = JsonUtil.objectToMap(sourceEntity);
                upgrade(configVersion, targetVersion, objectMap);
                DPServiceFactory.getService(DataServiceWorkDAO.class).add(JsonUtil.parseToObject(JsonUtil.toJsonString(objectMap), DataServiceTaskPersistEntity.class));
            }
        }
    }

    private void copyFineDB(DPVersion configVersion, DPVersion targetVersion) {
        DPServiceFactory.getService(DataServiceCatalogUpdateDAO.class).copyToVersion(configVersion.getVersion(), targetVersion.getVersion());
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion, Map<String, Object> objectMap) {
        // Per-task steps use the same ordinal range as the module-level loop.
        DPVersion[] dpVersions = DPVersion.values();
        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
            DPLogger.getLogger().info("[DP-DataServiceApi-UPGRADE], current version is {}, update content is {}",
                                      dpVersions[i].getVersion(), dpVersions[i].getDescription());
            List<AdaptorAction> adaptorActions = versionAdaptor.getActions(dpVersions[i], module());
            for (AdaptorAction action : adaptorActions) {
                // Any Throwable from an action goes to the strict error handler chosen for its
                // exception class, together with the task's taskId. The remaining actions still
                // run unless that handler asks for a rethrow.
                try {
                    action.doAction(configVersion, objectMap);
                } catch (Throwable e) {
                    //按异常类型取兼容所用的策略
                    StrictErrorHandler errorHandler = action.getErrorHandler().getStrictErrorHandler(e.getClass());
                    errorHandler.handle(e, (String) objectMap.get("taskId"));
                    //根据策略抛异常才暂停
                    if (errorHandler.throwError()) {
                        // A rethrow ends this task's upgrade and, since the calling loop does not
                        // catch it, stops all tasks not yet stored.
                        throw e;
                    }
                }
            }
        }
        // Runs after all version steps, even when the range is empty. It sits outside the error
        // handling, so its failures propagate directly.
        new DataServiceApiVersionAdaptorAction().doAction(configVersion, objectMap);
    }

    @Override
    public void afterUpgrade(DPVersion configVersion, DPVersion targetVersion) {
        // The refresh runs only when the versions differ, the same guard that upgrade uses.
        if (targetVersion != configVersion) {
            // Both services are fetched by bean name along with their interface type.
            CatalogNodeService catalogNodeService = DPServiceFactory.getService("dataServiceCatalogNodeService", CatalogNodeService.class);
            catalogNodeService.refreshRootPackageNode();
            RecycleBinService recycleBinService = DPServiceFactory.getService("dataServiceApiRecycleBinService", RecycleBinService.class);
            recycleBinService.refreshResources();
        }
    }
}
