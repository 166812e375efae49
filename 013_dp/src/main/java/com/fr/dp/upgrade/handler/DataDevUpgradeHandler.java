/*
 * Upgrades DataDev data from a stored version to a target version in two passes. The first pass
 * walks the target version's environment folder and rewrites every ".dp" workflow file. The second
 * runs the module-level adaptor actions for each version after the stored one, up to the target.
 * For each file, the "objectMap" is wrapped in a WorkNodeGroup and passed through the per-file
 * actions; if the file predates V30 it is rebuilt through the entity builders, then written back
 * stamped with the target version. postUpgrade then migrates execution records through the three
 * DAOs.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecRecordDAOWithLogDB;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.devwork.work.domain.entities.DPFilePersistEntity;
import com.fr.dp.devwork.work.domain.entities.WorkBookImpl;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.infrastructure.WorkEntityBuilder;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.file.DPIOFile;
import com.fr.dp.file.DecisionIOFile;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.StrictErrorHandler;
import com.fr.dp.upgrade.adaptor.VersionAdaptor;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.upgrade.adaptor.adaptorV35.utils.MigrateRecordUtils;
import com.fr.dp.upgrade.deprecate.v4.dao.WorkExecRecordDAO;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 处理 DataDev 在版本升级时的操作
 */
@Component
public class DataDevUpgradeHandler implements UpgradeHandler<WorkNodeGroup> {

    /**
     * Old-format execution record DAO from the deprecated v4 package, handed with the other two
     * DAOs to the record migration in postUpgrade.
     */
    @Autowired
    private WorkExecRecordDAO workExecRecordDAO;
    @Autowired
    private WorkLastExecRecordDAO workLastExecRecordDAO;
    @Autowired
    WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB;

    /**
     * Supplies the adaptor actions registered for a given version and module.
     */
    @Autowired
    private VersionAdaptor versionAdaptor;

    /**
     * Module key used to pick this handler's actions out of versionAdaptor.
     */
    public AdaptorModule module() {
        return AdaptorModule.DATA_DEV;
    }

    /**
     * 升级的调度工作流数据修改
     *
     * @param configVersion 原版本变更前
     * @param targetVersion 原版本变更后
     */
    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion) {
        //升级解析dp流程
        doWorkFileUpgradeAction(
                DecisionIOFile.of(
                        FilePathAdaptor.getEnvRootPathOfVersion(targetVersion)
                ),
                targetVersion
        );
        //依次执行各版本的升级动作
        DPVersion[] dpVersions = DPVersion.values();
        // The range is exclusive of configVersion and inclusive of targetVersion by enum ordinal:
        // for ordinals 3 and 5, the actions of ordinals 4 and 5 run. Equal versions run nothing,
        // so DPVersion's declaration order must match release order.
        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
            DPLogger.getLogger().info("[DP-DataDevelop-UPGRADE], current version is {}, update content is {}", dpVersions[i].getVersion(), dpVersions[i].getDescription());
            List<AdaptorAction> adaptorActions = versionAdaptor.getActions(dpVersions[i], this.module());
            for (AdaptorAction action : adaptorActions) {
                // Each action receives the original configVersion, not the step version
                // dpVersions[i].
                action.doAction(configVersion);
            }
        }

    }

    /**
     * Depth-first walk in which only names ending in ".dp" are upgraded and other files are
     * ignored. An Exception from one file is logged, and the walk continues with the next.
     */
    private void doWorkFileUpgradeAction(DPIOFile folder, DPVersion targetVersion) {
        for (DPIOFile file : folder.listFiles()) {
            if (file.isDirectory()) {
                doWorkFileUpgradeAction(file, targetVersion);
            } else if (file.getName().endsWith(".dp")) {
                try {
                    updateDPFile(file.getEnvPath(), targetVersion);
                } catch (Exception e) {
                    DPLogger.getLogger().error(String.format("[DP-WORK-UPGRADE] file %s update failed...", file.getName()), e);
                }
            }
        }
    }

    private void updateDPFile(String path, DPVersion targetVersion) {
        DPVersion configVersion = null;
        Map<String, Object> dataMap = null;
        try {
            // The persisted map holds a "dpVersion" string and the "objectMap" data. If loading or
            // casting either one throws, the file is logged and left unchanged.
            Map<String, Object> persistMap = FilePersistUtil.load(path);
            configVersion = DPVersion.fromVersion((String) persistMap.get("dpVersion"));
            dataMap = (Map<String, Object>) persistMap.get("objectMap");
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("[DP-WORK-UPGRADE] file %s load failed...", path), e);
            return;
        }

        // Only files older than the target are touched, so a file already at the target version is
        // not upgraded again. The file is overwritten at the same path with dataMap as it stands
        // after the actions, tagged with the target version.
        if (targetVersion.isLater(configVersion)) {
            // The group is keyed by the file's base name, without folder or extension.
            upgrade(configVersion, targetVersion, new WorkNodeGroup(dataMap, FilenameUtils.getBaseName(path)));
            DPFilePersistEntity dpFilePersistEntity = new DPFilePersistEntity(targetVersion.getVersion(), dataMap);
            FilePersistUtil.writeMapToPath(path, dpFilePersistEntity.toPersistMap());
        }
    }

    @Override
    public void upgrade(DPVersion configVersion, DPVersion targetVersion, WorkNodeGroup workNodeGroup) {
        DPVersion[] dpVersions = DPVersion.values();
        for (int i = configVersion.ordinal() + 1; i <= targetVersion.ordinal(); i++) {
            // This uses the same ordinal range as the module-level upgrade, but within each
            // version the actions are sorted by their natural order before running.
            List<AdaptorAction> actions = versionAdaptor.getActions(dpVersions[i], this.module())
                    .stream()
                    .sorted()
                    .collect(Collectors.toList());
            for (AdaptorAction action : actions) {
                try {
                    action.doAction(configVersion, workNodeGroup);
                } catch (Throwable e) {
                    // A strict handler is chosen by exception class and told the workflow's "id".
                    // Only if it reports throwError is the error rethrown, which aborts this
                    // file's upgrade; otherwise the next action runs.
                    StrictErrorHandler errorHandler = action.getErrorHandler().getStrictErrorHandler(e.getClass());
                    errorHandler.handle(e, (String) workNodeGroup.getWorkMap().get("id"));
                    if (errorHandler.throwError()) {
                        throw e;
                    }
                }
            }
        }

        //版本早于3.0时，通过实体重建工作流数据
        if (configVersion.isEarlier(DPVersion.V30)) {
            // For sources older than V30, the map goes through JSON into a WorkFileEntity, then
            // into a WorkBookImpl, then back to an entity, so the stored form becomes whatever the
            // current builders emit.
            String s = JsonUtil.toJsonString(workNodeGroup.getWorkMap());
            WorkFileEntity workBookEntity = JsonUtil.parseToObject(s, WorkFileEntity.class);
            WorkBookImpl workBook = new WorkBookBuilder(workBookEntity).build();
            WorkFileEntity bookEntity = new WorkEntityBuilder(workBook).build();

            // The map is cleared and refilled in place, so anything still holding this map object
            // sees the rebuilt data.
            workNodeGroup.getWorkMap().clear();
            workNodeGroup.getWorkMap().putAll(JsonUtil.toMap(JsonUtil.toJsonString(bookEntity)));
        }
    }

    /**
     * Does nothing for this module.
     */
    public void afterUpgrade(DPVersion configVersion, DPVersion targetVersion) {
    }

    /**
     * Runs the record migration with its final flag false; UpgradeServiceImpl passes the same
     * three DAOs with true.
     */
    public void postUpgrade(DPVersion configVersion, DPVersion targetVersion) {
        //迁移执行记录数据
        MigrateRecordUtils.migrate(workExecRecordDAO, workLastExecRecordDAO, workExecRecordDAOWithLogDB, false);
    }
}
