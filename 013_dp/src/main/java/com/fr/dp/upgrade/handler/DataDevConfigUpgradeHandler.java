/*
 * Upgrades stored data development work configs, whose values are JSON maps, by running the
 * version-tagged actions registered for the DATA_DEV_CONFIG module. The constructor builds, once,
 * a sorted action list per namespace and the newest action version for each namespace; every later
 * call only reads these two maps. The bulk upgrade loads each namespace's rows, applies the
 * actions between a row's project version and the target, stamps the target version, then saves
 * rows one by one.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AbstractWorkConfigAction;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.VersionAdaptor;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 开发作品配置实体升级
 */
@Component
public class DataDevConfigUpgradeHandler implements UpgradeHandler<DataDevPersistEntity>{

    private VersionAdaptor versionAdaptor;

    /**
     * Each list keeps the sorted order from init, since groupingBy appends elements in encounter
     * order.
     */
    private Map<String, List<AbstractWorkConfigAction>> namespaceAction;

    /**
     * Version of the last action in each namespace's sorted list; needUpgrade compares stored
     * versions against it.
     */
    private Map<String, DPVersion> latestVersion;


    @Override
    public AdaptorModule module() {
        return AdaptorModule.DATA_DEV_CONFIG;
    }

    @Autowired
    public DataDevConfigUpgradeHandler(VersionAdaptor versionAdaptor) {
        this.versionAdaptor = versionAdaptor;
        init();
    }

    private void init() {
        // Every action is cast to AbstractWorkConfigAction and sorted by natural ordering, so an
        // action of another type, or one that is not Comparable, makes construction fail.
        namespaceAction = Stream.of(DPVersion.values())
                .flatMap(version -> versionAdaptor.getActions(version, module()).stream().map(action -> (AbstractWorkConfigAction)action))
                .sorted()
                .collect(Collectors.groupingBy(AbstractWorkConfigAction::namespace));
        latestVersion = namespaceAction.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, this::getLastedVersion));
    }

    private DPVersion getLastedVersion(Map.Entry<String, List<AbstractWorkConfigAction>> entry) {
        List<AbstractWorkConfigAction> workConfigActions = entry.getValue();
        // groupingBy never yields an empty list, so the last index is always valid.
        return workConfigActions.get(workConfigActions.size() - 1).getVersion();
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion) {
        for (String namespace : namespaceAction.keySet()) {
            // configVersion gates the whole namespace. If it is not earlier than the namespace's
            // newest action version, no row of that namespace is examined, even when a row's own
            // project version is older.
            if (needUpgrade(configVersion, namespace)) {
                List<DataDevPersistEntity> dataDevPersistEntities = DPConfigAccessAdaptor.runQueryAction(
                        daoContext -> {
                            DataDevPersistDAO persistDAO = daoContext.getDAO(DataDevPersistDAO.class);
                            return persistDAO.getAll(namespace);
                        });
                List<DataDevPersistEntity> upgradeEntities = new ArrayList<>();
                for (DataDevPersistEntity dataDevPersistEntity : dataDevPersistEntities) {
                    try {
                        // Past the gate, each row is judged by its own project version. Rows
                        // already at the namespace's newest version are skipped.
                        DPVersion dpVersion = DPVersion.fromVersion(dataDevPersistEntity.getProjectVersion());
                        if (needUpgrade(dpVersion, namespace)) {
                            // 取出value
                            Map<String, Object> value = JsonUtil.toMap(dataDevPersistEntity.getValue());
                            // 根据namespace取出对应的升级动作并执行
                            upgrade(dpVersion, targetVersion, namespace, value);
                            // These run only after every action has returned. An exception skips
                            // them, so the entity keeps its old value and is never queued for
                            // saving.
                            dataDevPersistEntity.setValue(JsonUtil.toJsonString(value));
                            dataDevPersistEntity.setProjectVersion(targetVersion.getVersion());
                            upgradeEntities.add(dataDevPersistEntity);
                        }
                    } catch (Exception ex){
                        // 各种jsonException，类型转换失败等
                        DPLogger.getLogger().error(String.format("[DP-WORK-CONFIG-UPGRADE] workId {%s}, namespace {%s}, version {%s} update failed...", dataDevPersistEntity.getWorkId(), dataDevPersistEntity.getNamespace(), dataDevPersistEntity.getVersion()), ex);
                    }
                }
                // 持久化
                for (DataDevPersistEntity upgradeEntity : upgradeEntities) {
                    // Each row is saved in its own DML action, so a failed update is logged and
                    // the rows after it are still saved.
                    try {
                        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                            DataDevPersistDAO persistDAO = daoContext.getDAO(DataDevPersistDAO.class);
                            persistDAO.update(upgradeEntity);
                            return null;
                        });
                    } catch (Exception ex) {
                        // 持久化失败时打印日志
                        DPLogger.getLogger().error(String.format("[DP-WORK-CONFIG-PERSIST] workId {%s}, namespace {%s}, version {%s} persist failed...",
                                upgradeEntity.getWorkId(),
                                upgradeEntity.getNamespace(),
                                upgradeEntity.getVersion()
                        ), ex);
                    }
                }
            }

        }
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion, DataDevPersistEntity persistEntity) {
        // Takes the row's version from the caller's configVersion. It leaves the project version
        // unchanged and does not save; persisting is up to the caller.
        if (needUpgrade(configVersion, persistEntity.getNamespace())) {
            Map<String, Object> value = JsonUtil.toMap(persistEntity.getValue());
            upgrade(configVersion, targetVersion, persistEntity.getNamespace(), value);
            persistEntity.setValue(JsonUtil.toJsonString(value));
        }
    }

    /**
     * Runs, in sorted order, each of the namespace's actions whose version v satisfies
     * configVersion < v <= targetVersion, passing the stored configVersion to each one. Example:
     * with actions at a < b < c < d, a row at a upgraded to c runs b then c.
     */
    private void upgrade(DPVersion configVersion, DPVersion targetVersion, String namespace, Map<String, Object> dataMap) {
        // 返回该namespace配置的所有Action，已排序.
        List<AbstractWorkConfigAction> workConfigActions = namespaceAction.get(namespace);
        // An unknown namespace leaves dataMap untouched.
        if (CollectionUtil.isEmpty(workConfigActions)) {
            return;
        }
        for (AbstractWorkConfigAction workConfigAction : workConfigActions) {
            // 需要升级的版本号 > 存库的版本号
            if (configVersion.isEarlier(workConfigAction.getVersion()) && !targetVersion.isEarlier(workConfigAction.getVersion())) {
                // 执行AbstractWorkConfigAction doAction
                workConfigAction.doAction(configVersion, dataMap);
            }
        }
    }

    /**
     * False for any namespace without actions. Also false when configVersion is not earlier than
     * that namespace's newest action version.
     */
    public boolean needUpgrade(DPVersion configVersion, String namespace) {
        // 只有在配置中的版本号 < namespace配置中的最高版本号的才需要升级
        return latestVersion.containsKey(namespace) && configVersion.isEarlier(latestVersion.get(namespace));
    }

    @Override
    public void afterUpgrade(DPVersion configVersion, DPVersion targetVersion) {
        // 实体升级完成
        if (targetVersion != configVersion) {
            CatalogNodeService catalogNodeService = DPServiceFactory.getService("dataDevCatalogNodeService", CatalogNodeService.class);
            catalogNodeService.refreshRootPackageNode();
        }
    }
}
