/*
 * Single-instance service that runs a manual backup of a module, looked up by name through
 * BackupModuleJobManager.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;

/**
 * 备份服务
 */
public class BackupService {

    private static final BackupService INSTANCE = new BackupService();

    private BackupService() {
    }

    public static BackupService getInstance() {
        return INSTANCE;
    }

    /**
     * 立即手动备份一个模块
     *
     * @param moduleName 模块名
     * @param backupName 备份名, 为空时按时间生成
     */
    public void manualBackup(String moduleName, String backupName) throws Exception {
        ModuleBackupProvider provider = BackupModuleJobManager.getInstance().getProvider(moduleName);
        if (provider == null) {
            // Also reached for a null name, since getProvider returns null for it.
            throw new IllegalArgumentException("backup module " + moduleName + " not registered");
        }
        // The null file list asks for the whole resource.
        provider.backup(BackupType.MANUAL, backupName, null);
    }

}
