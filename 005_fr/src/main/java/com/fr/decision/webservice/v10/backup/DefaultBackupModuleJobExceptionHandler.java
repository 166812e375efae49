/*
 * Logs a failed scheduled backup with its module name and start time; BackupModuleJobManager can
 * swap in a subclass.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.log.FineLoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定时备份任务失败时的处理: 记录日志
 */
public class DefaultBackupModuleJobExceptionHandler {

    /**
     * @param e              备份时抛出的异常
     * @param backupProvider 执行备份的模块
     * @param date           备份开始的时间
     */
    public void handle(Exception e, ModuleBackupProvider backupProvider, Date date) {
        // A formatter is made on each call because SimpleDateFormat is not thread-safe; the time
        // shown is when the job started.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        FineLoggerFactory.getLogger().error("Backup of module " + backupProvider.getModuleName() + " at " + time + " failed: " + e.getMessage(), e);
    }
}
