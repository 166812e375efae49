/*
 * Backs up a module by copying its resource into a folder for that backup and recording a
 * BackupNodeBean through the system's backup controller. rollback reads that record to find the
 * copy and restore it over the live resource. Subclasses supply only getResourceName. The
 * constructor's name serves as module name, international key and display text.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.BackupConfig;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.exception.backup.NoFileToBackupException;
import com.fr.decision.webservice.v10.backup.BackupModuleJobManager;
import com.fr.decision.webservice.v10.backup.BackupType;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 把模块资源原样复制到 备份目录/模块名/备份方式/备份名/资源路径 的备份,
 * 每次备份登记一条备份记录
 */
public abstract class BaseModuleBackup implements ModuleBackupProvider {

    private final String moduleName;

    protected BaseModuleBackup(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * 登记一个可备份的模块
     */
    public static void register(ModuleBackupProvider provider) {
        // Same as BackupModuleJobManager.registerProvider, so a provider with the same name
        // replaces the earlier one.
        BackupModuleJobManager.getInstance().registerProvider(provider);
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public String getModuleNameInter() {
        return moduleName;
    }

    @Override
    public String getModuleText() {
        return moduleName;
    }

    @Override
    public void backup(BackupType type, String backupName, List<String> fileList) throws Exception {
        // One timestamp feeds both the default name and the record's backupTime, so the two match.
        Date now = new Date();
        if (StringUtils.isEmpty(backupName)) {
            backupName = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss").format(now);
        }
        // Keeps the name a single path segment by rejecting separators and "..".
        if (backupName.contains("/") || backupName.contains("\\") || "..".equals(backupName)) {
            throw new IllegalArgumentException("invalid backup name " + backupName);
        }
        String resource = getResourceName();
        if (StringUtils.isEmpty(resource) || !ResourceIOUtils.exist(resource)) {
            throw new NoFileToBackupException(getModuleName());
        }
        // For example, a blank configured path, module jar and AUTO give the parts backup, jar and
        // auto. The target then adds the backup name and the resource path below them.
        String savePath = StableUtils.pathJoin(BackUpUtils.formatBackupPath(BackupConfig.getInstance().getBackupPath()),
                getModuleName(), type.getValue());
        String target = StableUtils.pathJoin(savePath, backupName, resource);
        if (fileList == null || fileList.isEmpty()) {
            // Only the whole-resource branch checks for an empty directory; a plain file resource
            // is copied as it is.
            if (ResourceIOUtils.isDirectory(resource) && isEmpty(ResourceIOUtils.list(resource))) {
                throw new NoFileToBackupException(getModuleName());
            }
            ResourceIOUtils.copy(resource, target);
        } else {
            boolean copied = false;
            for (String file : fileList) {
                String source = StableUtils.pathJoin(resource, file);
                // Missing entries are skipped, and the backup fails only when none of them exists.
                if (ResourceIOUtils.exist(source)) {
                    ResourceIOUtils.copy(source, StableUtils.pathJoin(target, file));
                    copied = true;
                }
            }
            if (!copied) {
                throw new NoFileToBackupException(getModuleName());
            }
        }
        // The record is written only after copying succeeds, so a copy that throws leaves no
        // record.
        BackupNodeBean node = new BackupNodeBean();
        node.setId(UUIDUtil.generate());
        node.setModuleName(getModuleName());
        node.setBackupType(type.getValue());
        node.setBackupName(backupName);
        node.setSavePath(savePath);
        node.setBackupTime(now);
        node.setSize(ResourceIOUtils.getLengthRecursive(target));
        SystemContext.getInstance().getBackupNodeController().add(node);
    }

    /**
     * 删除当前资源, 再把备份中的资源复制回来
     */
    @Override
    public void rollback(String id) throws Exception {
        BackupNodeBean node = SystemContext.getInstance().getBackupNodeController().getById(id);
        if (node == null) {
            throw new IllegalArgumentException("backup node " + id + " not exist");
        }
        String resource = getResourceName();
        // The path is rebuilt with the current getResourceName, so the copy is found only if the
        // resource path is unchanged since the backup.
        String source = StableUtils.pathJoin(node.getSavePath(), node.getBackupName(), resource);
        if (!ResourceIOUtils.exist(source)) {
            throw new NoFileToBackupException(source);
        }
        // The live resource is removed before copying back, so the restored copy does not mix with
        // files the backup did not contain.
        ResourceIOUtils.delete(resource);
        ResourceIOUtils.copy(source, resource);
    }

    private static boolean isEmpty(String[] list) {
        return list == null || list.length == 0;
    }
}
