/*
 * Registry of backup modules by name, and the entry point for scheduled backups: runJob backs up
 * one provider under a time-stamped name and hands any failure to the current handler. The single
 * instance starts with the jar module, whose resource is lib.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 备份模块的登记与定时备份的执行
 */
public class BackupModuleJobManager {

    private static final BackupModuleJobManager INSTANCE = new BackupModuleJobManager();

    private final Map<String, ModuleBackupProvider> providers = new ConcurrentHashMap<>();

    /**
     * volatile so that a replacement handler is seen by threads already running jobs.
     */
    private volatile DefaultBackupModuleJobExceptionHandler exceptionHandler = new DefaultBackupModuleJobExceptionHandler();

    private BackupModuleJobManager() {
        // 服务器jar包目录的备份
        registerProvider(new BaseModuleBackup("jar") {
            @Override
            public String getResourceName() {
                return "lib";
            }
        });
    }

    public static BackupModuleJobManager getInstance() {
        return INSTANCE;
    }

    /**
     * 替换定时备份失败时的处理器
     */
    public void registerExceptionHandler(DefaultBackupModuleJobExceptionHandler handler) {
        if (handler != null) {
            this.exceptionHandler = handler;
        }
    }

    /**
     * 登记模块, 同名模块被替换
     */
    public void registerProvider(ModuleBackupProvider provider) {
        // A provider with the same name replaces the earlier one; a null name throws
        // NullPointerException.
        providers.put(provider.getModuleName(), provider);
    }

    /**
     * @return 模块, 未登记时为null
     */
    public ModuleBackupProvider getProvider(String moduleName) {
        // The guard is needed because ConcurrentHashMap.get throws on a null key.
        return moduleName == null ? null : providers.get(moduleName);
    }

    /**
     * 以当前时间为名自动备份一个模块; 失败交给异常处理器, 不向外抛出
     */
    public void runJob(ModuleBackupProvider provider) {
        Date date = new Date();
        try {
            // A new formatter is made on each run because SimpleDateFormat is not thread-safe; the
            // null file list requests the whole resource.
            provider.backup(BackupType.AUTO, new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss").format(date), null);
        } catch (Exception e) {
            exceptionHandler.handle(e, provider, date);
        }
    }
}
