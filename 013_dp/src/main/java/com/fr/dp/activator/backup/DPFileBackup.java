/*
 * Backs up and restores the dpworks module inside the platform's backup framework. backup refuses
 * a named backup whose folder already exists, then defers to the base class. rollback resolves a
 * stored backup node to a versioned folder and passes it to rollbackDPFile, which swaps it in for
 * the live environment root, then upgrades and rebuilds lineage.
 */
package com.fr.dp.activator.backup;

import com.fr.decision.config.BackupConfig;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.v10.backup.BackupType;
import com.fr.decision.webservice.v10.backup.module.BackUpUtils;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.work.exception.DataDevErrorCode;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.DecisionIOFile;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.application.services.LineageUpgradeService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.handler.UpgradeHandler;
import com.fr.dp.util.VersionCompareUtil;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DPFileBackup extends BaseModuleBackup {
    /**
     * Names both the module and the subfolder under the configured backup path that holds this
     * module's backups.
     */
    private static final String MODULE_NAME = "dpworks";

    public DPFileBackup() {
        super(MODULE_NAME);
    }

    /**
     * Backups cover the environment root of the current version, the same folder rollbackDPFile
     * replaces.
     */
    public String getResourceName() {
        return FilePathAdaptor.getEnvRootPathOfCurrentVersion();
    }

    public String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * The target is configured backup path / dpworks / type value / backupName, and an existing
     * one fails with DUPLICATE_PATH_NAME instead of being overwritten. An empty name skips the
     * check.
     */
    @Override
    public void backup(BackupType type, String backupName, List<String> fileList) throws Exception {
        if (StringUtils.isNotEmpty(backupName)) {
            String moduleBackupPath = StableUtils.pathJoin(BackUpUtils.formatBackupPath(BackupConfig.getInstance().getBackupPath()),
                    MODULE_NAME, type.getValue());
            String backupPath = StableUtils.pathJoin(moduleBackupPath, backupName);
            if (ResourceIOUtils.exist(backupPath)) {
                throw FineDPException.asException(DataDevErrorCode.DUPLICATE_PATH_NAME,
                        String.format("back path[%s] duplicate", backupPath));
            }
        }
        super.backup(type, backupName, fileList);
    }

    /**
     * A missing node or a missing backup folder ends in a FineDPException before rollbackDPFile
     * touches any file.
     */
    public void rollback(String id) throws Exception {
        BackupNodeBean backupNodeBean = SystemContext.getInstance().getBackupNodeController().getById(id);

        if (backupNodeBean == null) {
            throw FineDPException.asException(DataDevErrorCode.BACK_NODE_NOT_EXIT, String.format("backup node %s not exit", id));
        }

        //savePath是dpworks所在的目录
        String srcDir = StableUtils.pathJoin(backupNodeBean.getSavePath(), backupNodeBean.getBackupName());

        if (!ResourceIOUtils.exist(srcDir)) {
            throw FineDPException.asException(DataDevErrorCode.RESOURCE_NOT_EXIT, String.format("path not exit: %s", srcDir));
        }
        // Only the first entry of each listing is used, so the backup folder should hold a single
        // dpworks folder with a single versioned folder inside.
        String[] dpWorks = ResourceIOUtils.list(srcDir);

        try {
            srcDir = StableUtils.pathJoin(srcDir, dpWorks[0]);
            String[] dpDir = ResourceIOUtils.list(srcDir);

            //dpDir[0]有可能是当前的版本，有可能是旧版本，但总是会去升到当前版本的
            srcDir = StableUtils.pathJoin(srcDir, dpDir[0]);
            if (!ResourceIOUtils.exist(srcDir)) {
                throw FineDPException.asException(DataDevErrorCode.RESOURCE_NOT_EXIT, String.format("path not exit: %s", srcDir));
            }
            //把这个本地文件夹中只留这一个文件夹
            rollbackDPFile(srcDir, dpDir[0]);
        } catch (Exception e) {
            // Any failure in the block is rewrapped with RESOURCE_NOT_EXIT. This includes an index
            // error on an empty listing and the exception thrown just above.
            throw FineDPException.asException(DataDevErrorCode.RESOURCE_NOT_EXIT, e);
        }
    }

    /**
     * Order matters. The live root is moved aside, the backup is copied into its place, older
     * content is upgraded, lineage is cleared and re-imported, and the moved-aside copy is deleted
     * last.
     */
    private void rollbackDPFile(String srcDir, String dirName) throws IOException {
        //去掉结尾的分隔符
        if (srcDir.endsWith(DecisionIOFile.separator)) {
            srcDir = srcDir.substring(0, srcDir.length() - DecisionIOFile.separator.length());
        }
        // Trailing separators are trimmed so that the version parsed from dirName next carries no
        // separator.
        if (dirName.endsWith(DecisionIOFile.separator)) {
            dirName = dirName.substring(0, dirName.length() - DecisionIOFile.separator.length());
        }
        //目录名去掉前6个字符后即为版本号
        DPVersion backupVersion = DPVersion.fromVersion(dirName.substring(6));
        String rootDirPath = FilePathAdaptor.getEnvRootPathOfCurrentVersion();
        // Moving the current root to rootDirPath_temp frees the target path for the copy and keeps
        // the old content until the copy succeeds.
        ResourceIOUtils.renameTo(rootDirPath, rootDirPath + "_temp");
        try {
            DPLogger.getLogger().info(String.format("Backup copy dir %s to %s.", srcDir, rootDirPath));
            ResourceIOUtils.copy(srcDir, rootDirPath);
            DPLogger.getLogger().info("Backup copy dir complete.");
        } catch (Exception e) {
            DPLogger.getLogger().error("Copy backup dir to dpworks failed!", e);
            // If the copy fails, the moved-aside root is renamed back before the exception is
            // rethrown, so the environment keeps its previous files.
            ResourceIOUtils.renameTo(rootDirPath + "_temp", rootDirPath);
            throw e;
        }

        // Once the copy has succeeded, the finally below deletes the moved-aside root whether or
        // not the upgrade and lineage steps succeed.
        try {
            // Only a backup older than CURRENT_VERSION is upgraded; an equal or newer one is kept
            // as copied.
            if (backupVersion.isEarlier(VersionManager.CURRENT_VERSION)) {
                DPLogger.getLogger().info(String.format("Backup upgrade %s to %s.", backupVersion.getVersion(), VersionManager.CURRENT_VERSION.getVersion()));
                UpgradeHandler upgradeHandler = SpringContext.getBean("dataDevUpgradeHandler", UpgradeHandler.class);
                upgradeHandler.upgrade(backupVersion, VersionManager.CURRENT_VERSION);
                DPLogger.getLogger().info("Backup upgrade complete.");
            }
            CatalogNodeService catalogNodeService=SpringContext.getBean("dataDevCatalogNodeService", CatalogNodeService.class);
            // Lineage stored under each catalog entity node id is removed before the whole table
            // lineage is imported again for the current version.
            List<EntityNode> allEntityNodes=catalogNodeService.getFlatEntityNodes();
            for (EntityNode allEntityNode : allEntityNodes) {
                SpringContext.getBean(LineageService.class).removeNodesByGroupId(allEntityNode.getId());
            }
            //导入新版本的表级血缘
            LineageUpgradeService service = SpringContext.getBean("dataDevLineageServiceImpl", LineageUpgradeService.class);
            service.upgrade(VersionManager.CURRENT_VERSION);
        } finally {
            //如果rootDirPath_temp存在，就删除这个文件夹；如果不存在，那么上面的过程不会有任何影响
            ResourceIOUtils.delete(rootDirPath + "_temp");
        }
    }

    /**
     * 支持单个dp文件的还原
     */
    private void doRollbackDPFile(DPFileBackBean fileBackBean) throws IOException {
        //fileBackBean 是附加备份的模型；这里是直接复制到dpworks中。先升级，再覆盖：
        Map<String, Object> load = FilePersistUtil.load(fileBackBean.getAbsolutePath());
        String version = (String) load.get("dpVersion");
        DPVersion dpVersion = DPVersion.fromVersion(version);

        //当此文件的版本高于或者等于环境版本的话，就直接拷进dpworks中。否则抛出异常
        if (VersionCompareUtil.compareMinorVersionWithoutFixVersion(version, VersionManager.CURRENT_VERSION.getVersion())) {
            throw FineDPException.asException(DataDevErrorCode.DP_FILE_VERSION_NOT_MATH);
        }
        Map<String, Object> objectMap = (Map<String, Object>) load.get("objectMap");
        if (dpVersion != null && VersionManager.INSTANCE.getCurrentVersion().isLater(dpVersion)) {
            //需要升级版本
            UpgradeHandler upgradeHandler = SpringContext.getBean("dataDevUpgradeHandler", UpgradeHandler.class);
            upgradeHandler.upgrade(dpVersion, VersionManager.CURRENT_VERSION, objectMap);
        }
        String id = (String) objectMap.get("id");
        //名称无法解析为WorkVersion时，默认使用开发版本
        WorkVersion workVersion = Optional.ofNullable(WorkVersion.fromName(fileBackBean.getDpName())).orElse(WorkVersion.DEVELOPMENT);
        FilePersistUtil.writeMapToPath(FilePathAdaptor.getAbsolutePath(id, workVersion.getName()), load);
    }

    private void searchAllFiles(String rootName, List<DPFileBackBean> files, String srcDir) {
        if (ResourceIOUtils.isDirectory(rootName)) {
            //循环继续查找文件
            String[] paths = ResourceIOUtils.list(rootName);
            for (String path : paths) {
                searchAllFiles(StableUtils.pathJoin(rootName, path), files, srcDir);
            }
        } else {
            //查到文件了，是否是dp结尾的
            if (rootName.endsWith(".dp")) {
                //rootName是一个绝对路径，加进去时，给他转化为相对照dp文件夹的路径
                files.add(DPFileBackBean.valueOfPath(rootName, srcDir));
            }
        }
    }

    /**
     * Returns the fixed localisation key for this module; getModuleText resolves the same key
     * through the current locale provider.
     */
    public String getModuleNameInter() {
        return "FDL_DataDev_Backup_Cron_Task";
    }

    public String getModuleText() {
        return InterProviderFactory.getProvider().getLocText("FDL_DataDev_Backup_Cron_Task");
    }
}
