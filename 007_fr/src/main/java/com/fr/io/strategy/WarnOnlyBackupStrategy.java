/*
 * A stateless strategy kept as one shared instance; its type is always WARN_ONLY.
 */
package com.fr.io.strategy;

/**
 * 写入失败时只记录警告, 不备份
 */
public class WarnOnlyBackupStrategy implements ResourceRepositoryBackupStrategy {

    private static final WarnOnlyBackupStrategy INSTANCE = new WarnOnlyBackupStrategy();

    /**
     * Private so that getInstance's single instance is the only one.
     */
    private WarnOnlyBackupStrategy() {
    }

    public static WarnOnlyBackupStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public BackupStrategyType type() {
        return BackupStrategyType.WARN_ONLY;
    }
}
