/*
 * Upgrades stored data-service apps from the configured version to the target version. It asks
 * DataServiceAppUpdateDAO to copy data from the source version to the target version, then runs
 * each intermediate version's module-level actions. It then reloads the source apps and turns each
 * one into a map. Each map goes through every per-version action and is stamped with the current
 * version before it is saved again. afterUpgrade refreshes the catalog and recycle-bin caches and
 * is meant to follow upgrade. Both methods return early when the two versions are the same enum
 * constant.
 */
package com.fr.dp.upgrade.handler.app;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.app.domain.entity.DataServiceAppPersistEntity;
import com.fr.dp.service.app.domain.repository.dao.DataServiceAppBaseDAO;
import com.fr.dp.service.app.domain.repository.dao.DataServiceAppDAO;
import com.fr.dp.service.catalog.domain.repository.dao.DataServiceAppUpdateDAO;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.StrictErrorHandler;
import com.fr.dp.upgrade.adaptor.VersionAdaptor;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.upgrade.handler.UpgradeHandler;
import com.fr.dp.upgrade.handler.app.action.DataServiceAppVersionAdaptorAction;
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
public class DataServiceAppUpgradeHandler implements UpgradeHandler<Map<String, Object>> {
    @Autowired
    private VersionAdaptor versionAdaptor;

    public AdaptorModule module() {
        return AdaptorModule.SERVICE_APP;
    }

    public void upgrade(DPVersion configVersion, DPVersion targetVersion) {
        if (targetVersion == configVersion) {
            return;
        }

        copyFineDB(configVersion, targetVersion);
        // Steps run through the enum ordinals after the configured version, up to and including
        // the target, so the order of DPVersion constants must be upgrade order; for example,
        // ordinals 2→4 run the steps for ordinals 3 and 4.
        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
            DPLogger.getLogger().info("[DP-DataServiceApp-UPGRADE], update do action, current version is {}",
                    DPVersion.values()[i].getVersion(), DPVersion.values()[i].getDescription());
            List<AdaptorAction> adaptorActions = versionAdaptor.getActions(DPVersion.values()[i]
                    , this.module());
            for (AdaptorAction action : adaptorActions) {
                // This single-argument form carries no app data, so each action here runs once per
                // version step before any app is rewritten.
                action.doAction(configVersion);
            }
        }
        //历史数据清理
        DPServiceFactory.getService(DataServiceAppDAO.class).deleteByVersion(targetVersion.getVersion());
        QueryCondition condition;
        //处理应用更新 条件查询
        if (configVersion.getVersion().startsWith("4.0")) {
            //4.0以下应用没版本号，没有版本号需要全表更新
            condition = QueryFactory.create();
        } else {
            // The query matches only apps tagged with the exact configured version string.
            condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("version"
                    , configVersion.getVersion()));
        }

        // Reads go through the config access adaptor's base DAO, while the writes below go through
        // the DataServiceAppDAO service.
        List<DataServiceAppPersistEntity> sourceEntities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(DataServiceAppBaseDAO.class).find(condition));

        for (DataServiceAppPersistEntity sourceEntity : sourceEntities) {

            Map<String, Object> objectMap = JsonUtil.objectToMap(sourceEntity);

            // The map is changed in place by the per-version actions, then sent through JSON back
            // into an entity and added as a new record.
            this.upgrade(configVersion, targetVersion, objectMap);

            DPServiceFactory.getService(DataServiceAppDAO.class)
                    .add(JsonUtil.parseToObject(JsonUtil.toJsonString(objectMap)
                            , DataServiceAppPersistEntity.class));
        }


    }

    private void copyFineDB(DPVersion configVersion, DPVersion targetVersion) {
        DPServiceFactory.getService(DataServiceAppUpdateDAO.class).copyToVersion(configVersion.getVersion(),
                targetVersion.getVersion());
    }

    /**
     * Applies every action for each version step to one app map. If an action throws, the action's
     * error handler picks a strict handler by exception class and passes it the error and the
     * map's appId. The error is rethrown only when that handler's throwError is true; otherwise
     * the next action runs.
     */
    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion, Map<String, Object> objectMap) {

        DPVersion[] dpVersions = DPVersion.values();

        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
            DPLogger.getLogger().info("[DP-DataServiceApp-UPGRADE], current version is {}, update content is {}",
                    dpVersions[i].getVersion(), dpVersions[i].getDescription());
            List<AdaptorAction> adaptorActions =
                    versionAdaptor.getActions(dpVersions[i], this.module());
            for (AdaptorAction action : adaptorActions) {
                try {
                    action.doAction(configVersion, objectMap);
                } catch (Throwable e) {
                    StrictErrorHandler errorHandler = action
                            .getErrorHandler().getStrictErrorHandler(e.getClass());
                    errorHandler.handle(e, (String) objectMap.get("appId"));
                    if (errorHandler.throwError()) {
                        throw e;
                    }
                }
            }
        }

        // version更新
        new DataServiceAppVersionAdaptorAction().doAction(configVersion, objectMap);
    }

    public void afterUpgrade(DPVersion configVersion, DPVersion targetVersion) {
        if (targetVersion == configVersion) {
            return;
        }
        //包数据持久层升级完成后，刷新包的缓存
        DPServiceFactory.getService("dataServiceAppCatalogNodeService"
                , CatalogNodeService.class).refreshRootPackageNode();

        DPServiceFactory.getService("dataServiceAppRecycleBinService"
                , RecycleBinService.class).refreshResources();
    }
}
