/*
 * Singleton holding the backup directory setting. getInstance fetches the instance from
 * ConfigContext on first use and caches it in a volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 备份设置
 */
public class BackupConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile BackupConfig instance;

    /**
     * 备份文件的保存目录, 为空时使用默认目录
     */
    private Conf<String> backupPath = Holders.simple("");

    public static BackupConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(BackupConfig.class);
        }
        return instance;
    }

    private BackupConfig() {
    }

    /**
     * Returns the stored text as is, empty by default.
     */
    public String getBackupPath() {
        return backupPath.get();
    }
}
